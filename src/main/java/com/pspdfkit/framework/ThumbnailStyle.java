package com.pspdfkit.framework;

/**
 * The page number label under each thumbnail: its text appearance and background colour.
 */
public final class ThumbnailStyle {
    /**
     * Text appearance of the page label.
     */
    public final int labelStyle;
    /**
     * Background colour of the page label.
     */
    public final int labelBackground;

    public ThumbnailStyle(int labelStyle, int labelBackground) {
        this.labelStyle = labelStyle;
        this.labelBackground = labelBackground;
    }
}
