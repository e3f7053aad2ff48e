package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.events.EventBus;
import com.pspdfkit.utils.PageRect;

/**
 * Holds an annotation with its page-space rect; the touch and event methods all return false, so
 * an instance reacts to no touch down, touch up, cancel or event unless overridden.
 */
public class AnnotationBounds {
    protected final Annotation annotation;
    protected final PageRect pageRect;
    private final Paint paint;

    public AnnotationBounds(Annotation annotation) {
        this.annotation = annotation;
        this.pageRect = new PageRect(annotation.getBoundingBox());
        this.paint = null;
    }

    /**
     * The screen rect is recomputed from the page rect and the given matrix, so call this again
     * whenever the page transform changes.
     */
    public final void updateScreenBounds(Matrix matrix) {
        this.pageRect.updateScreenRect(matrix);
    }

    /**
     * Draws what the annotation shows on the page view; plain annotations are drawn in the page.
     */
    public void draw(Canvas canvas) {
    }

    public boolean handleEvent(EventBus eventBus) {
        return false;
    }

    public boolean onTouchDown() {
        return false;
    }

    public boolean onTouchUp() {
        return false;
    }

    public boolean onTouchCancel() {
        return false;
    }

    public final PageRect getPageRect() {
        return this.pageRect;
    }

    public final Annotation getAnnotation() {
        return this.annotation;
    }
}
