package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.events.EventBus;
import com.pspdfkit.framework.views.page.PageLayout;

import java.util.List;

/**
 * A tool placing the points of a shape: each touch places one, and a drag moves the point placed
 * last, or from the shape's first point places its second. The shape becomes an annotation when the
 * session ends, or when the tool's style changes before the next shape.
 */
public abstract class ShapeToolHandler implements AnnotationToolHandler {
    protected final ToolManager controller;
    protected AnnotationShape annotationState;
    private PageLayout pageLayout;
    private int pageIndex;
    private final Matrix pageMatrix = new Matrix();
    /**
     * Touch points are divided by this, so the shape's points are the view's coordinates at zoom
     * 1.
     */
    private float pageZoom = 1f;
    /**
     * Whether the touch began the shape, so that its drag places the second point.
     */
    private boolean draggingFromFirst;
    private final Paint paint = ShapeStroke.createPaint();
    private final Paint fillPaint = ShapeStroke.createFillPaint();

    protected ShapeToolHandler(ToolManager controller) {
        this.controller = controller;
    }

    protected abstract AnnotationShape createAnnotationState();

    /**
     * Whether the tool's style differs from the shape's, so that the next touch starts a new shape.
     */
    protected boolean hasStateChanged() {
        // Floats are compared exactly, so any change to the thickness starts a new shape.
        return annotationState == null || annotationState.color != controller.getColor()
                || annotationState.fillColor != controller.getFillColor()
                || annotationState.lineWidth != controller.getThickness()
                || annotationState.lineStyle != controller.getBorderStyle();
    }

    @Override
    public void attach(PageHost pageHost, EventBus eventBus) {
        pageLayout = pageHost.getParentView();
        pageIndex = pageLayout.getState().pageIndex;
        controller.onHandlerAttached(this);
    }

    @Override
    public void onMatrixChanged(Matrix matrix) {
        pageMatrix.set(matrix);
        pageZoom = pageLayout.getZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PointF point = new PointF(event.getX() / pageZoom, event.getY() / pageZoom);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // With no shape yet or a changed style, the previous shape is made an annotation
                // and this touch starts a new one.
                draggingFromFirst = hasStateChanged();
                if (draggingFromFirst) {
                    finish();
                    annotationState = createAnnotationState();
                }
                // On a new shape this is the first point; on an existing one it places another
                // point, which the drag then moves.
                annotationState.points.add(point);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                List<PointF> points = annotationState.points;
                // The second point is added only once the drag has left the first point, so a tap
                // alone gives a one-point shape.
                if (draggingFromFirst && points.size() == 1) {
                    if (!points.get(0).equals(point)) {
                        points.add(point);
                    }
                } else {
                    // Every later move or lift moves the point placed last.
                    points.get(points.size() - 1).set(point);
                }
                break;
            default:
                return false;
        }
        pageLayout.getPageView().invalidate();
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (annotationState != null) {
            paint.setColor(annotationState.color);
            paint.setStrokeWidth(MatrixUtils.mapScale(annotationState.lineWidth, pageMatrix));
            // Cleared each draw because the same paint is reused for every shape.
            paint.setPathEffect(null);
            if (annotationState.lineStyle == BorderStyle.DASHED && annotationState.dashArray != null && annotationState.dashArray.size() >= 2) {
                paint.setPathEffect(new DashPathEffect(new float[]{MatrixUtils.mapScale(annotationState.dashArray.get(0), pageMatrix),
                        MatrixUtils.mapScale(annotationState.dashArray.get(1), pageMatrix)}, 0));
            }
            fillPaint.setColor(annotationState.fillColor);
            // The shape is given the current transform before drawing, so it follows zoom and
            // scroll.
            annotationState.updateScale(pageMatrix, pageZoom);
            annotationState.draw(canvas, paint, fillPaint, pageZoom);
        }
    }

    /**
     * The shape becomes an annotation.
     */
    @Override
    public boolean finish() {
        if (annotationState != null) {
            Annotation annotation = annotationState.createAnnotation(pageIndex, pageMatrix, pageZoom);
            // The shape is cleared even when no annotation results, so the next touch starts a new
            // one.
            annotationState = null;
            if (annotation != null) {
                controller.addAnnotationToPage(annotation);
            }
        }
        // Always false here.
        return false;
    }

    @Override
    public boolean recycle() {
        finish();
        controller.onHandlerRecycled(this);
        return false;
    }

    @Override
    public boolean onBack() {
        finish();
        controller.onHandlerExited(this);
        return false;
    }
}
