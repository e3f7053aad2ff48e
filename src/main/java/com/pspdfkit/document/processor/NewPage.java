package com.pspdfkit.document.processor;

import com.pspdfkit.utils.Size;

/**
 * Sizes of new pages, in PDF points.
 */
public final class NewPage {
    /**
     * A4 is 210 × 297 mm. At 72 points per inch that is 595.28 × 841.89, rounded to 595 × 842.
     */
    public static final Size PAGE_SIZE_A4 = new Size(595, 842);
}
