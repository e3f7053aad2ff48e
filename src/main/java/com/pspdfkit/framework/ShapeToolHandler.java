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

/**
 * A tool placing the points of a shape: the first touch places its first two points, each further
 * touch one more, and a drag moves the point placed last. The shape becomes an annotation when the
 * session ends, or when the tool's style changes before the next shape.
 */
public abstract class ShapeToolHandler implements AnnotationToolHandler {
    protected final ToolManager controller;
    protected AnnotationShape annotationState;
    private PageLayout pageLayout;
    private int pageIndex;
    private final Matrix pageMatrix = new Matrix();
    private float pageZoom = 1f;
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
                if (hasStateChanged()) {
                    finish();
                    annotationState = createAnnotationState();
                    annotationState.points.add(point);
                }
                annotationState.points.add(new PointF(point.x, point.y));
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (annotationState != null) {
                    annotationState.points.get(annotationState.points.size() - 1).set(point);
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
            paint.setPathEffect(null);
            if (annotationState.lineStyle == BorderStyle.DASHED && annotationState.dashArray != null && annotationState.dashArray.size() >= 2) {
                paint.setPathEffect(new DashPathEffect(new float[]{MatrixUtils.mapScale(annotationState.dashArray.get(0), pageMatrix),
                        MatrixUtils.mapScale(annotationState.dashArray.get(1), pageMatrix)}, 0));
            }
            fillPaint.setColor(annotationState.fillColor);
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
            annotationState = null;
            if (annotation != null) {
                controller.addAnnotationToPage(annotation);
            }
        }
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
