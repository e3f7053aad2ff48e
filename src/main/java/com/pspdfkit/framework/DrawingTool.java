package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.LineAnnotation;
import com.pspdfkit.events.EventBus;
import com.pspdfkit.framework.views.page.PageLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A tool that draws on a page. Where the tool makes a renderer (squares, circles) each drag is a
 * shape that becomes an annotation when the drag ends. Otherwise each drag is a stroke (ink,
 * lines): strokes are shown as they are drawn, then rendered into the renderer's bitmap, and the
 * session's strokes become annotations when the session ends (finish, exit, recycle). Points are
 * kept in the page view's pixels divided by the page's zoom.
 */
public abstract class DrawingTool implements AnnotationToolHandler {
    protected final ToolManager toolManager;
    /**
     * The same object as toolManager.
     */
    protected final ToolManager controller;
    protected final List<InkStroke> strokes = new ArrayList<>();
    protected int pageIndex;
    protected final Matrix pageMatrix = new Matrix();
    /**
     * Points are divided by this, so it holds 1 until the first matrix change.
     */
    protected float pageZoom = 1f;
    protected ResizeGuides resizeGuides;
    private PageLayout pageLayout;
    private InkStroke currentStroke;
    private DrawingShape currentShape;
    private Paint paint;
    private Paint fillPaint;
    private ShapeRenderer renderer;

    protected DrawingTool(ToolManager toolManager) {
        this.toolManager = toolManager;
        this.controller = toolManager;
    }

    protected Paint createPaint() {
        return ShapeStroke.createPaint();
    }

    protected Paint createFillPaint() {
        // Null means strokes are drawn without a fill.
        return null;
    }

    protected Paint getPaint() {
        if (paint == null) {
            paint = createPaint();
        }
        return paint;
    }

    protected Paint getFillPaint() {
        if (fillPaint == null) {
            fillPaint = createFillPaint();
        }
        return fillPaint;
    }

    protected ToolStroke createStroke() {
        // A tool that makes no shape must return a stroke here: the press casts it and adds a
        // point to it.
        return null;
    }

    /**
     * The shape a drag draws, for tools that draw shapes rather than strokes.
     */
    protected DrawingShape createShape() {
        return null;
    }

    /**
     * Each stroke of the session becomes a line.
     */
    protected void createAnnotationsFromStrokes() {
        List<Annotation> annotations = new ArrayList<>();
        for (InkStroke stroke : strokes) {
            // The strokes must be ShapeStrokes; a stroke that gives no line is skipped.
            LineAnnotation line = ((ShapeStroke) stroke).toLineAnnotation(pageIndex, pageMatrix, pageZoom);
            if (line != null) {
                annotations.add(line);
            }
        }
        addAnnotationsToPage(annotations);
    }

    /**
     * Hands the annotations to the page's annotation provider; once each is added the page shows it.
     */
    protected void addAnnotationsToPage(List<Annotation> annotations) {
        for (Annotation annotation : annotations) {
            toolManager.addAnnotationToPage(annotation);
        }
    }

    @Override
    public void attach(PageHost pageHost, EventBus eventBus) {
        pageLayout = pageHost.getParentView();
        // The page is fixed when the tool attaches.
        pageIndex = pageLayout.getState().pageIndex;
        toolManager.onHandlerAttached(this);
    }

    @Override
    public void onMatrixChanged(Matrix matrix) {
        pageMatrix.set(matrix);
        pageZoom = pageLayout.getZoom();
        // The stroke bitmap depends on the matrix and the zoom, so it is rendered again.
        renderStrokes();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Divided by the zoom, so points stay put as the page zooms.
        PointF point = new PointF(event.getX() / pageZoom, event.getY() / pageZoom);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentShape = createShape();
                if (currentShape != null) {
                    currentShape.drag(point, pageMatrix, pageZoom);
                } else {
                    currentStroke = (InkStroke) createStroke();
                    currentStroke.addPoint(point);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentShape != null) {
                    dragShape(point);
                } else if (currentStroke != null) {
                    currentStroke.addPoint(point);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentShape != null) {
                    dragShape(point);
                    Annotation annotation = currentShape.createAnnotation(pageIndex, pageMatrix, pageZoom);
                    if (annotation != null) {
                        addAnnotationsToPage(Collections.singletonList(annotation));
                    }
                } else if (currentStroke != null) {
                    currentStroke.addPoint(point);
                    // The stroke is kept for the session and only becomes an annotation when the
                    // session ends.
                    strokes.add(currentStroke);
                    renderStrokes();
                }
                // Cleared, so moves before the next press do nothing.
                currentShape = null;
                currentStroke = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag is dropped and nothing is added.
                currentShape = null;
                currentStroke = null;
                break;
            default:
                // Other actions are not consumed and cause no redraw.
                return false;
        }
        pageLayout.getPageView().invalidate();
        return true;
    }

    private void dragShape(PointF point) {
        currentShape.drag(point, pageMatrix, pageZoom);
        // Snapping happens only when guides are set and the shape has bounds to snap.
        if (resizeGuides != null && currentShape instanceof ShapeAnnotationTool) {
            resizeGuides.snap(((ShapeAnnotationTool) currentShape).bounds);
        }
    }

    private void renderStrokes() {
        Rect bounds = new Rect();
        // Only the visible part of the page view is rendered, and nothing at all while no part is
        // visible.
        if (!strokes.isEmpty() && pageLayout.getPageView().getLocalVisibleRect(bounds)) {
            if (renderer == null) {
                renderer = new ShapeRenderer(getPaint(), getFillPaint());
            }
            renderer.render(bounds, strokes, pageMatrix, pageZoom, 0).subscribe();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The bitmap is drawn first, so live strokes appear on top of it.
        if (renderer != null && renderer.hasBitmap()) {
            canvas.drawBitmap(renderer.bitmap, null, renderer.bitmapBounds, null);
        }
        for (InkStroke stroke : strokes) {
            // A stroke is drawn directly until a bitmap holds it, so it never disappears between
            // renders.
            if (stroke.renderState == ToolStroke.RenderState.PENDING || renderer == null || !renderer.hasBitmap()) {
                stroke.draw(canvas, getPaint(), getFillPaint(), pageMatrix, pageZoom);
            }
        }
        if (currentStroke != null) {
            currentStroke.draw(canvas, getPaint(), getFillPaint(), pageMatrix, pageZoom);
        }
        if (currentShape != null) {
            currentShape.drawNormal(canvas, getPaint(), getFillPaint(), pageMatrix, pageZoom);
        }
    }

    /**
     * The session's strokes become annotations.
     */
    @Override
    public boolean finish() {
        if (!strokes.isEmpty()) {
            // Cleared after conversion, so a second finish adds nothing again.
            createAnnotationsFromStrokes();
            strokes.clear();
        }
        if (renderer != null) {
            // A render under way finishes on its bitmap, and is dropped.
            renderer.cancelPending();
            // A new renderer is made at the next render.
            renderer = null;
        }
        return false;
    }

    @Override
    public boolean recycle() {
        // Strokes become annotations before the manager hears of the recycle; onBack does the same
        // before the exit.
        finish();
        toolManager.onHandlerRecycled(this);
        return false;
    }

    @Override
    public boolean onBack() {
        finish();
        toolManager.onHandlerExited(this);
        return false;
    }
}
