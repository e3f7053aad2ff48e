/*
 * Static helpers that read the property inspector's theme styling and build a page-to-view matrix
 * for the fragment's current page with the zoom factored out.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;

import com.pspdfkit.R;
import com.pspdfkit.ui.PdfFragment;

public final class PropertyInspectorUtils {
    private static final int[] inspectorStyleable = R.styleable.pspdf__PropertyInspector;
    private static final int inspectorStyleAttr = R.attr.pspdf__propertyInspectorStyle;
    private static final int inspectorDefaultStyle = R.style.pspdf__PropertyInspector;


    static public TypedArray obtainStyledAttributes(final Context context) {
        // No AttributeSet is passed, so values come only from the theme attribute and the default
        // style; callers should recycle the returned TypedArray.
        return context.getTheme().obtainStyledAttributes(null, inspectorStyleable, inspectorStyleAttr, inspectorDefaultStyle);
    }

    static public int resolveStyle(final Context context) {
        return ThemeUtils.resolveAttributeResourceId(context, inspectorStyleAttr, inspectorDefaultStyle);
    }

    static public Matrix getPageToViewMatrixWithoutZoom(PdfFragment fragment, Matrix matrix) {
        if (matrix == null) {
            matrix = new Matrix();
        }
        final int pageIndex = fragment.getPageIndex();

        // Zoom scale of the current page.
        final float zoomScale = fragment.getZoomScale(pageIndex);

        // Transformation between page and view coordinates.
        fragment.getPageToViewTransformation(pageIndex, matrix);

        // Post-scaling by the inverse zoom undoes it after the page transform: at zoom 2 the scale
        // is 0.5, so a point mapped to (200, 100) ends at (100, 50).
        matrix.postScale(1.0f / zoomScale, 1.0f / zoomScale);
        return matrix;
    }
}
