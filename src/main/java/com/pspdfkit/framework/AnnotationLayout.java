package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import com.pspdfkit.utils.PageRect;

/**
 * A layout of a page and the annotation views over it: each view with AnnotationLayoutParams is
 * placed over its rect on the page.
 */
public abstract class AnnotationLayout extends FrameLayout {

    public AnnotationLayout(Context context) {
        super(context);
    }

    /**
     * Places the annotation views over the page view, whose PDF-to-view matrix and zoom are given.
     */
    protected void layoutAnnotationViews(View pageView, Matrix pdfToView, float zoom) {
        // Only children with AnnotationLayoutParams are placed here. Other children keep the
        // layout FrameLayout gave them.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof AnnotationLayoutParams) {
                // The view takes the new matrix and zoom before it is measured, so it draws at the
                // zoom it is laid out for.
                if (child instanceof AnnotationView) {
                    ((AnnotationView<?>) child).applyMatrix(pdfToView, zoom);
                }
                PageRect bounds = ((AnnotationLayoutParams) child.getLayoutParams()).annotationBounds;
                // The screen rect is worked out again from the PDF rect on every layout, so it
                // follows each zoom and scroll.
                bounds.updateScreenRect(pdfToView);
                RectF rect = bounds.getScreenRect();
                // The screen rect is relative to the page view, so each edge is offset by the page
                // view's place in this layout and rounded on its own. With page left 10, rect 4.6
                // to 20.2: left 15, right 30, width 15.
                int left = Math.round(pageView.getLeft() + rect.left);
                int top = Math.round(pageView.getTop() + rect.top);
                int right = Math.round(pageView.getLeft() + rect.right);
                int bottom = Math.round(pageView.getTop() + rect.bottom);
                // EXACTLY makes the child take the rect's size, whatever its WRAP_CONTENT params
                // ask.
                child.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
                child.layout(left, top, right, bottom);
            }
        }
    }

    /**
     * Where an annotation view goes: the annotation's rect on the page, in PDF points.
     */
    public static class AnnotationLayoutParams extends FrameLayout.LayoutParams {

        public enum SizingMode {
            DEFAULT
        }

        public final PageRect annotationBounds;

        public AnnotationLayoutParams(RectF pageRect, SizingMode sizingMode) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.annotationBounds = new PageRect(pageRect);
        }
    }
}
