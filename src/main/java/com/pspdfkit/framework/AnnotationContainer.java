package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationFlags;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;
import com.pspdfkit.utils.PageRect;
import com.pspdfkit.utils.Size;

import java.util.Map;

/**
 * Lies over a page's view and holds the selection frame of one of its annotations: lays the frame
 * out where the annotation is on the page, and turns drags on the frame, on its handles and on a
 * line's points into moves, resizes and point moves, saved when the finger lifts.
 */
@SuppressLint("ViewConstructor")
public final class AnnotationContainer extends ViewGroup {

    /**
     * Where a view lies on the page: its rectangle in PDF points, and a size in pixels for a view
     * centred there rather than taking the rectangle's size.
     */
    public static class AnnotationLayoutParams extends ViewGroup.LayoutParams {
        /**
         * Kept in PDF points. Its screen rectangle is recomputed from the page matrix on every
         * layout.
         */
        public final PageRect pageRect;
        public Size size;

        public AnnotationLayoutParams() {
            this(new RectF());
        }

        public AnnotationLayoutParams(RectF pageRect) {
            // WRAP_CONTENT is only nominal, because onLayout measures each child unspecified and
            // places it itself.
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.pageRect = new PageRect(pageRect);
        }
    }

    private final PageLayout pageLayout;
    private final SelectionView selectionView;
    private final AnnotationEditingController controller;
    private final Matrix pageMatrix = new Matrix();
    private final int touchRadius;
    private SelectionView.DragParams dragParams;
    private float lastX;
    private float lastY;
    private boolean dragged;

    public AnnotationContainer(PageLayout pageLayout, PdfConfiguration configuration, AnnotationEditingController controller) {
        super(pageLayout.getContext());
        this.pageLayout = pageLayout;
        this.controller = controller;
        // This is the reach around a line's points and the handles. At 24 dp on a 2x screen it is
        // 48 pixels.
        touchRadius = ViewUtils.dpToPx(getContext(), 24);
        selectionView = new SelectionView(this, configuration);
    }

    public SelectionView getSelectionView() {
        return selectionView;
    }

    /**
     * Shows the frame around the annotation, locked as its flags say.
     */
    public void select(Annotation annotation) {
        selectionView.setSelectedViews(new SelectedAnnotationView(getContext(), annotation));
        selectionView.setSelectionLocked(annotation.hasFlag(AnnotationFlags.LOCKED));
        selectionView.setSelectionLockedContents(annotation.hasFlag(AnnotationFlags.LOCKEDCONTENTS));
        // The frame is added before this container joins the page layout, so the first layout
        // already places it.
        addView(selectionView, selectionView.getLayoutParams());
        // Covers the whole page layout, so a touch anywhere on it reaches onTouchEvent first.
        pageLayout.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void release() {
        // Does nothing when the container is not attached.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * From PDF points to this view's pixels.
     */
    public void getPageMatrix(Matrix matrix) {
        pageLayout.getPdfToViewTransformation(matrix);
        // The page view's offset inside the page layout turns page-view pixels into this
        // container's pixels, since this container fills the page layout.
        matrix.postTranslate(pageLayout.getPageView().getLeft(), pageLayout.getPageView().getTop());
    }

    /**
     * Pixels per PDF point.
     */
    public float getZoomScale() {
        return pageLayout.getState().zoomScale;
    }

    /**
     * The page in PDF points, top above bottom.
     */
    public RectF getPdfRect() {
        Size size = pageLayout.getState().pageSize;
        // The rectangle is flipped. For a 612 x 792 page, top is 792 and bottom is 0, so height()
        // comes out as -792.
        return new RectF(0, size.height, size.width, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size the parent offers, which with MATCH_PARENT is the page layout's
        // size.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * Each child lies where its page rectangle is shown, its padding around it.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Read afresh on each layout, so children follow the current page transformation.
        getPageMatrix(pageMatrix);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            PageRect pageRect = ((AnnotationLayoutParams) child.getLayoutParams()).pageRect;
            pageRect.updateScreenRect(pageMatrix);
            RectF screenRect = pageRect.getScreenRect();
            // Makes measure run again even when the spec is the same as last time.
            child.forceLayout();
            // UNSPECIFIED is 0, the same as makeMeasureSpec(0, UNSPECIFIED), so the child picks
            // its own size.
            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            // Shifted out by the padding so that the content starts at the rectangle's corner. For
            // example, a screen left of 100.7 (truncated to 100) with padding 12 gives 88.
            int left = (int) screenRect.left - child.getPaddingLeft();
            int top = (int) screenRect.top - child.getPaddingTop();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    /**
     * A finger down on a point of a line, on a handle or in the frame drags it; other touches pass
     * to the page.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The hit test works in the frame's own pixels.
                dragParams = dragParamsAt(event.getX() - selectionView.getLeft(), event.getY() - selectionView.getTop());
                if (dragParams == null) {
                    // Returning false on ACTION_DOWN gives up the whole gesture, so the page below
                    // receives it.
                    return false;
                }
                // Keeps ancestors from intercepting the rest of this gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = event.getX();
                lastY = event.getY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragParams != null) {
                    // Screen pixels to PDF points, whose y grows upwards.
                    float scale = getZoomScale();
                    // At zoom 2, a move of 10 px right and 10 px down becomes +5 and -5 points.
                    selectionView.onDrag((event.getX() - lastX) / scale, (lastY - event.getY()) / scale, dragParams);
                    // Deltas are taken per event rather than from the start of the drag.
                    lastX = event.getX();
                    lastY = event.getY();
                    dragged = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A touch that never moved saves nothing.
                if (dragParams != null && dragged) {
                    dragParams = null;
                    // The frame's bounds and resize state are settled before the annotation is
                    // saved.
                    selectionView.updateChildBounds();
                    selectionView.resizeController.reset();
                    controller.saveCurrentlySelectedAnnotation();
                }
                // Cleared on every up or cancel, whether the finger moved or not.
                dragParams = null;
                return true;
            default:
                // Other actions, such as a second finger, are consumed only while a drag is under
                // way.
                return dragParams != null;
        }
    }

    /**
     * What a finger at the point of the frame (in its pixels) drags: a line's point, a handle's
     * edges (the others stay), or the whole frame.
     */
    private SelectionView.DragParams dragParamsAt(float x, float y) {
        // With no frame shown, there is nothing to drag.
        if (selectionView.getParent() == null) {
            return null;
        }
        // Line points are tested first, so a point takes precedence over a handle or the frame
        // beneath it.
        if (selectionView.canShowGuides()) {
            for (int i = 0; i < selectionView.guidePoints.size(); i++) {
                PointF point = selectionView.guidePoints.get(i);
                // The first point within reach wins, in list order, even if a later point is
                // closer.
                if (Math.hypot(point.x - x, point.y - y) < touchRadius) {
                    return new SelectionView.DragParams(i);
                }
            }
        }
        if (selectionView.canResize()) {
            for (Map.Entry<SelectionView.AnchorPoint, Point> handle : selectionView.handlePositions.entrySet()) {
                String name = handle.getKey().name();
                // Names starting with CENTER depend on showVerticalCenters and names ending with
                // CENTER on showHorizontalCenters. All other handles are always shown.
                boolean shown = name.startsWith("CENTER") ? selectionView.showVerticalCenters
                        : !name.endsWith("CENTER") || selectionView.showHorizontalCenters;
                if (shown && Math.hypot(handle.getValue().x - x, handle.getValue().y - y) < touchRadius) {
                    // Each flag is false for a side that the handle's name names. For example,
                    // TOP_LEFT gives false, true, false, true.
                    SelectionView.DragParams params = new SelectionView.DragParams(handle.getKey(), !name.startsWith("TOP"),
                            !name.endsWith("RIGHT"), !name.endsWith("LEFT"), !name.startsWith("BOTTOM"));
                    // A copy taken at the start of the drag, which later changes to the frame
                    // leave unchanged.
                    params.guideRect = new RectF(selectionView.getLayoutParams().pageRect.getPageRect());
                    return params;
                }
            }
        }
        // Left and top edges are inclusive, right and bottom exclusive.
        if (selectionView.draggingEnabled && x >= 0 && y >= 0 && x < selectionView.getWidth() && y < selectionView.getHeight()) {
            return new SelectionView.DragParams();
        }
        return null;
    }

    /**
     * Stands for the selected annotation in the frame, which the page itself draws.
     */
    static final class SelectedAnnotationView extends View implements AnnotationView<Annotation> {
        private Annotation annotation;

        SelectedAnnotationView(Context context, Annotation annotation) {
            super(context);
            setAnnotation(annotation);
        }

        /**
         * This view draws nothing, so matrix changes are ignored.
         */
        @Override
        public void applyMatrix(Matrix matrix, float scale) {
        }

        @Override
        public boolean canEdit(boolean allowed) {
            return false;
        }

        @Override
        public Annotation getAnnotation() {
            return annotation;
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public boolean isResizable() {
            return annotation.isResizable();
        }

        @Override
        public boolean isRotatable() {
            return false;
        }

        @Override
        public void refreshStyle() {
        }

        @Override
        public void setAnnotation(Annotation annotation) {
            this.annotation = annotation;
            // The new layout params place this view over the annotation's bounding box at the next
            // layout.
            setLayoutParams(new AnnotationLayoutParams(annotation.getBoundingBox()));
        }

        @Override
        public void setOnReadyForDisplayCallback(OnReadyForDisplayCallback<Annotation> callback) {
            if (callback != null) {
                // Ready at once. The callback runs before this method returns.
                callback.onReadyForDisplay(this);
            }
        }

        @Override
        public boolean startEditing() {
            return false;
        }

        @Override
        public void stopEditing() {
        }

        @Override
        public void commitText() {
        }
    }
}
