package com.pspdfkit.ui.drawable;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * A drawable drawn over a page, placed in PDF points.
 */
public abstract class PdfDrawable extends Drawable {

    /**
     * Called with the page's PDF-to-view matrix when the page moves or zooms.
     */
    public abstract void updatePDFToViewTransformation(Matrix matrix);
}
