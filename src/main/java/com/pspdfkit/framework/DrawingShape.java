package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import com.pspdfkit.annotations.Annotation;

/**
 * A shape drawn by a drag, in the page view's pixels divided by the scale (the page's zoom); the
 * matrix maps the page's PDF points to the page view.
 */
public abstract class DrawingShape {

    public enum State {
        NEW,
        UPDATED
    }

    public State state = State.NEW;

    /**
     * Called with the point of the press, then with each later point of the drag, always already
     * divided by scale.
     */
    public abstract void drag(PointF point, Matrix matrix, float scale);

    /**
     * Draws the shape on a canvas in the page view's pixels.
     */
    public abstract void drawNormal(Canvas canvas, Paint paint, Paint fillPaint, Matrix matrix, float scale);

    /**
     * Draws the shape on a canvas scaled by the scale.
     */
    public abstract void drawScaled(Canvas canvas, Paint paint, Paint fillPaint, Matrix matrix, float scale);

    /**
     * The shape's annotation on the page; null while the shape has no size.
     */
    public abstract Annotation createAnnotation(int pageIndex, Matrix matrix, float scale);

    /**
     * Takes the annotation's bounds and style; whether anything changed.
     */
    public abstract boolean applyAnnotation(Annotation annotation, Matrix matrix, float scale);
}
