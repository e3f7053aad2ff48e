/*
 * Draws a selection frame around one or more annotation views on a PDF page and turns drags into
 * moves, handle resizes with snapping, or control-point edits. setSelectedViews adds the views as
 * children and calls updateBounds, which rebuilds this view's page rect as the union of the
 * children's and derives the minimum size and aspect flags. onMeasure and onLayout then map page
 * rects to screen through pageMatrix, which updateMatrix refreshes first. onDrag edits the page
 * rects of the selection and each child, requests a parent layout and syncs annotation bounding
 * boxes. DragParams carries leftover deltas between drag steps, and resizeController holds the
 * snapped handle whose guide line onLayout builds and dispatchDraw draws.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.framework.AnnotationContainer.AnnotationLayoutParams;
import com.pspdfkit.ui.special_mode.controller.AnnotationSelectionController;
import com.pspdfkit.utils.PageRect;
import com.pspdfkit.utils.Size;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This custom view displays the selection status on annotations.
 */
@SuppressLint("ViewConstructor")
public final class SelectionView extends ViewGroup implements AnnotationSelectionController {

    /**
     * Source of the page matrix, zoom scale, the page's PDF rect and the context; every coordinate
     * conversion here goes through it.
     */
    private AnnotationContainer pageView;

    /**
     * Half the theme padding, set in applyConfiguration; it is both the drawn circle radius and
     * the inset of each handle center from the view edge, so the circles sit inside the padding
     * band.
     */
    private int handleRadius;
    /**
     * Recomputed on every dispatchDraw from the canvas size, so it reflects the selection size of
     * the last frame drawn.
     */
    public int handleSize;
    /**
     * True only when exactly one view is selected and its annotation reports isResizable;
     * canResize requires it, so multi-selections never show resize handles.
     */
    private boolean resizable;

    /**
     * The colors and stroke width of these three paints come from the theme in applyConfiguration:
     * border for the frame, handle for the resize circles, guide for control-point circles.
     */
    private final Paint borderPaint;
    private final Paint handlePaint;
    private final Paint guidePaint;
    /**
     * Handle centers in this view's local pixels, one Point per AnchorPoint. All eight are created
     * in the constructor and mutated in place by onLayout, so lookups never return null.
     */
    public final Map<AnchorPoint, Point> handlePositions;
    // Used for enabling the resizing of annotations
    private boolean resizeEnabled = true;
    // Editing mode (resize border & handles) gets enabled
    public boolean editingEnabled = true;
    // Dragging mode (moving annotation around) gets enabled
    public boolean draggingEnabled = true;
    /**
     * Turned off when the theme border width is 0, and by updateBounds for some single
     * annotations; nothing else in this class turns it back on except applyConfiguration.
     */
    private boolean showBoundingBox = true;
    /**
     * Gates the whole snapping block in onDrag; when false, handle drags resize freely and no
     * guide line is built.
     */
    private boolean guidesEnabled;
    // Used to enable/disable the passing of touch events (editingEnabled still has precedence)
    public boolean touchForwarding;
    // Used to lock the selection as a whole
    public boolean selectionLocked;
    // Explicit aspect ratio setting; null falls back to the selected annotation types
    private Boolean keepAspectRatioEnabled = null;
    // Used to lock control points and contents separately from the rest of the selection
    private boolean contentsLocked;

    /**
     * Maps PDF page coordinates to this view's parent pixels. The same instance is refilled by
     * updateMatrix before each measure, layout and default-params pass so zoom changes are picked
     * up.
     */
    @NonNull private Matrix pageMatrix = new Matrix();
    /**
     * Cached copy used when pushing the matrix to children in onLayout; getZoomScale reads the
     * live value from pageView instead.
     */
    private float zoomScale;
    /**
     * Derived in updateFlags. When true, center handles are hidden in onLayout, diagonal snapping
     * uses an unlimited threshold and a handle drag that fails to snap moves nothing.
     */
    private boolean keepAspectRatio;
    /**
     * True when any child passes isResizableNonLine; snapping in onDrag only runs when this is
     * set.
     */
    private boolean hasFixedShape;

    /**
     * Control points of the single selected annotation in view-local pixels, rebuilt in onLayout
     * and drawn in dispatchDraw. DragParams.index addresses into this list, and it stays empty for
     * multi-selections.
     */
    @NonNull public final List<PointF> guidePoints = new ArrayList<>();

    /**
     * Recreated in each applyConfiguration, so any active handle or guide path is dropped when the
     * configuration is reapplied.
     */
    public ResizeGuideDrawer resizeController;

    /**
     * Per-edge deltas in PDF units for one drag step, reused across calls. Left/right hold x
     * deltas and top/bottom hold y deltas, not coordinates.
     */
    @NonNull private final RectF changeRect = new RectF();
    /**
     * Scratch rect: the page's PDF rect widened to also cover selectionBounds, used as the
     * movement limit in onDrag.
     */
    @NonNull private final RectF pdfBounds = new RectF();
    /**
     * Union of selection rects seen since the last setSelectedViews, which resets it to all zeros;
     * updateBounds only ever grows it.
     */
    @NonNull private final RectF selectionBounds = new RectF();

    /**
     * 24dp in pixels; a center handle is shown only when half the inner width or height reaches
     * this, so center handles do not crowd the corners on small selections.
     */
    private final int minTouchSize;
    public boolean showHorizontalCenters = false;
    public boolean showVerticalCenters = false;
    /**
     * Smallest selection width and height in PDF units, computed in updateBounds so no child is
     * shrunk below its own minimum size.
     */
    private Size minSize;

    /**
     * Posts deferred updateChildBounds calls; onDrag uses it for children that cannot be synced
     * immediately.
     */
    @NonNull private SelectionHandler messageHandler = new SelectionHandler(this);

    /**
     * Keys of handlePositions; also the value of DragParams.anchor and of the resize controller's
     * active handle.
     */
    public enum AnchorPoint {
        TOP_LEFT,
        TOP_CENTER,
        TOP_RIGHT,
        CENTER_LEFT,
        CENTER_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_CENTER,
        BOTTOM_RIGHT
    }

    /**
     * State for one drag gesture that the caller keeps and passes to every onDrag call. A null
     * anchor with index -1 moves the whole selection, an anchor resizes from that handle, and an
     * index edits one control point.
     */
    public static final class DragParams {
        final AnchorPoint anchor;
        final int index;

        // Movement that has not been applied to the selection yet
        float pendingDx = 0, pendingDy = 0;
        /**
         * Deltas received while the view was hidden, not editable or locked; onDrag adds them to
         * the next delta it can apply and then zeroes them.
         */
        float accumDx = 0, accumDy = 0;

        /**
         * A true lock keeps that edge's delta at 0; when all four are false, onDrag moves the rect
         * as a whole instead of resizing it.
         */
        final boolean lockTop, lockRight, lockLeft, lockBottom;

        public RectF guideRect; // Reference bounds used for aspect ratio snapping

        /**
         * Shared constructor; the public ones below set either an anchor with locks or a
         * control-point index, never both.
         */
        private DragParams(@Nullable final AnchorPoint anchor, final int index, final boolean lockTop,
                           final boolean lockRight, final boolean lockLeft, final boolean lockBottom) {
            this.anchor = anchor;
            this.index = index;
            this.lockTop = lockTop;
            this.lockRight = lockRight;
            this.lockLeft = lockLeft;
            this.lockBottom = lockBottom;
        }

        /**
         * Plain move: no handle, no control point, no edge locked.
         */
        public DragParams() {
            this(null, -1, false, false, false, false);
        }

        /**
         * Handle resize; index is -1 so onDrag takes the rect path rather than the control-point
         * path.
         */
        public DragParams(@Nullable final AnchorPoint anchor, final boolean lockTop, final boolean lockRight,
                          final boolean lockLeft, final boolean lockBottom) {
            this(anchor, -1, lockTop, lockRight, lockLeft, lockBottom);
        }

        /**
         * Control-point drag; anchor null and no locks because the rect path is not taken.
         */
        public DragParams(final int index) {
            this(null, index, false, false, false, false);
        }
    }

    /**
     * Runs deferred child-bound syncs on the main thread. It holds the view only through a
     * WeakReference, so a queued message does not keep a discarded view from being collected; if
     * the view is gone, the message is dropped.
     */
    static final class SelectionHandler extends Handler {
        private static final int ACTION_UPDATE_CHILD_BOUNDS = 1;

        @NonNull private final WeakReference<SelectionView> viewRef;

        public SelectionHandler(@NonNull final SelectionView view) {
            // Bound to the main looper so updateChildBounds, which touches views, runs on the UI
            // thread whatever thread created the handler.
            super(Looper.getMainLooper());

            viewRef = new WeakReference<>(view);
        }

        @Override
        public final void handleMessage(@NonNull final Message msg) {
            switch (msg.what) {
                case ACTION_UPDATE_CHILD_BOUNDS:
                    SelectionView view = viewRef.get();
                    if (view != null) {
                        view.updateChildBounds();
                    }
                    break;

                // Any other message code is handed to the base Handler, which does nothing with
                // it.
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Sets up paints and handle points, then applyConfiguration fills colors, padding, flags and
     * the resize controller. The view has no layout params until updateBounds runs, so
     * setSelectedViews must be called before it is measured.
     */
    public SelectionView(final AnnotationContainer pageView, final PdfConfiguration configuration) {
        super(pageView.getContext());

        this.pageView = pageView;

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);

        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setStyle(Paint.Style.FILL);

        guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setStyle(Paint.Style.FILL);

        // All eight points are created up front; onLayout and drawHandle call set and read on them
        // without null checks.
        handlePositions = new HashMap<>(8);
        handlePositions.put(AnchorPoint.TOP_LEFT, new Point());
        handlePositions.put(AnchorPoint.TOP_CENTER, new Point());
        handlePositions.put(AnchorPoint.TOP_RIGHT, new Point());
        handlePositions.put(AnchorPoint.CENTER_LEFT, new Point());
        handlePositions.put(AnchorPoint.CENTER_RIGHT, new Point());
        handlePositions.put(AnchorPoint.BOTTOM_LEFT, new Point());
        handlePositions.put(AnchorPoint.BOTTOM_CENTER, new Point());
        handlePositions.put(AnchorPoint.BOTTOM_RIGHT, new Point());

        minTouchSize = ViewUtils.dpToPx(pageView.getContext(), 24);

        // ViewGroups skip their own drawing by default; this enables it for the frame and handles.
        setWillNotDraw(false);

        applyConfiguration(configuration);

        // Focusable in touch mode so the selection can take focus when touched.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Applies theme colors and sizes plus configuration switches, then resets editing, dragging
     * and lock flags to their defaults. Because it creates a new ResizeGuideDrawer, an in-progress
     * snap guide is discarded.
     */
    public final void applyConfiguration(final PdfConfiguration configuration) {
        final AnnotationSelectionStyle style = ThemeConfigurations.getAnnotationThemeConfiguration();
        borderPaint.setColor(style.borderColor);
        borderPaint.setStrokeWidth(style.borderWidth);
        // A border width of 0 or less hides the frame in dispatchDraw.
        showBoundingBox = style.borderWidth > 0;
        handlePaint.setColor(style.scaleHandleColor);
        guidePaint.setColor(style.editHandleColor);
        // The padding is the band around the content where handles are drawn; clipping to padding
        // is off so children and handles drawn there are not cut off.
        setPadding(style.padding, style.padding, style.padding, style.padding);
        setClipToPadding(false);
        // Example: padding 20 gives radius 10, so a corner handle centered at (10, 10) exactly
        // fills the 20px band.
        handleRadius = style.padding / 2;

        resizeEnabled = configuration.getSelectedAnnotationResizeEnabled();
        guidesEnabled = configuration.getSelectedAnnotationResizeGuidesEnabled();
        resizeController = new ResizeGuideDrawer(this, configuration);

        // Runtime overrides made through the setters are dropped; a null aspect setting returns to
        // the automatic choice in updateFlags.
        editingEnabled = true;
        draggingEnabled = true;
        selectionLocked = false;
        contentsLocked = false;
        keepAspectRatioEnabled = null;
    }

    /**
     * Notifies the view about the currently selected views.
     *
     * @param views the views that are currently selected. Can be one to enable resizing.
     */
    public final void setSelectedViews(@NonNull final AnnotationView... views) {
        // Any previous children are removed first. If a later view lacks AnnotationLayoutParams,
        // the exception is thrown after the earlier views were already added.
        removeAllViews();

        // A new selection starts with touches not forwarded; stopEditing is not called on the
        // removed child here.
        touchForwarding = false;

        // Clears the union so bounds from the previous selection do not widen the movement limits
        // of the new one.
        selectionBounds.set(0, 0, 0, 0);
        // Exactly one view is required; zero or several views make the selection non-resizable,
        // and each child can only turn it further off.
        resizable = views.length == 1;
        for (final AnnotationView view : views) {
            final View contentView = view.getView();

            final LayoutParams params = contentView.getLayoutParams();
            if (params instanceof AnnotationLayoutParams) {
                resizable = resizable && view.getAnnotation().isResizable();
                addView(contentView, params);
            } else {
                throw new IllegalArgumentException("Selected views have to use PageViewGroup.LayoutParams");
            }
        }

        updateBounds();
    }

    /**
     * Recomputes this view's layout params, minimum size, selectionBounds and aspect flags from
     * the current children. setLayoutParams requests a new layout, so the next onMeasure and
     * onLayout use the new rect.
     */
    public final void updateBounds() {
        setLayoutParams(generateDefaultLayoutParams());

        RectF bounds = getLayoutParams().pageRect.getPageRect();
        float width = bounds.width();
        // PDF rects have top above bottom, so height() is negative; abs gives the positive size.
        float height = Math.abs(bounds.height());

        float minWidth = 0;
        float minHeight = 0;
        for (int i = 0, count = getChildCount(); i < count; i++) {
            Annotation annotation = ((AnnotationView) getChildAt(i)).getAnnotation();
            RectF pdfRect = annotation.getBoundingBox();
            Size pdfMin = annotation.getMinimumSize();

            float pdfWidth = pdfRect.width();
            float pdfHeight = Math.abs(pdfRect.height());

            // Scales each child's minimum into a selection minimum and keeps the largest. Example:
            // selection width 200, child width 50, child minimum 10: ratio 50/200 = 0.25, 10 /
            // 0.25 = 40, capped by min(50, 40) to 40, so shrinking the selection to 40 brings that
            // child to its minimum.
            minWidth = Math.max(minWidth, Math.min(pdfWidth, pdfMin.width / (pdfWidth / width)));
            minHeight = Math.max(minHeight, Math.min(pdfHeight, pdfMin.height / (pdfHeight / height)));
        }

        minSize = new Size(minWidth, minHeight);

        // Only widens the union: left and bottom take the smaller value, right and top the larger,
        // matching upward-growing PDF y.
        selectionBounds.left = Math.min(selectionBounds.left, bounds.left);
        selectionBounds.right = Math.max(selectionBounds.right, bounds.right);
        selectionBounds.bottom = Math.min(selectionBounds.bottom, bounds.bottom);
        selectionBounds.top = Math.max(selectionBounds.top, bounds.top);

        // Must run after the children are in place, since both flags scan them.
        updateFlags();

        // Hide the border and the resize handles for a single annotation that doesn't use them.
        if (getChildCount() == 1) {
            Annotation annotation = ((AnnotationView) getChildAt(0)).getAnnotation();
            // Neither flag is restored here for later selections; only applyConfiguration and the
            // setters turn them back on.
            if (annotation != null && !AnnotationPersister.isNotLine(annotation)) {
                setShowBoundingBox(false);
                setResizeEnabled(false);
            }
        }
    }

    /**
     * Recomputes the two derived flags. An explicit keepAspectRatioEnabled wins; when it is null,
     * the ratio is kept if any child isStampWithoutSubject. hasFixedShape is true if any child
     * isResizableNonLine.
     */
    private void updateFlags() {
        keepAspectRatio = false;
        if (keepAspectRatioEnabled == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (AnnotationPersister.isStampWithoutSubject(((AnnotationView) getChildAt(i)).getAnnotation())) {
                    keepAspectRatio = true;
                    break;
                }
            }
        } else {
            keepAspectRatio = keepAspectRatioEnabled;
        }

        hasFixedShape = false;
        for (int i = 0; i < getChildCount(); i++) {
            if (AnnotationPersister.isResizableNonLine(((AnnotationView) getChildAt(i)).getAnnotation())) {
                hasFixedShape = true;
                break;
            }
        }
    }

    // Updates window location and bounds for all child annotations to sync up with their PDF bounding box.
    public final void updateChildBounds() {
        // Set when at least one annotation's bounding box had to change; only then is the
        // selection rebuilt.
        boolean dirty = false;

        for (int i = 0, count = getChildCount(); i < count; i++) {
            final AnnotationView view = (AnnotationView) getChildAt(i);

            if (syncBounds(view)) {
                view.refreshStyle();
                dirty = true;
            }
        }

        if (dirty) {
            updateBounds();
        }
    }

    /**
     * Copies the view's page rect into its annotation and returns whether the bounding box
     * changed. The rect is copied into a new RectF so the annotation does not share the layout
     * params rect.
     */
    private static boolean syncBounds(final AnnotationView view) {
        final Annotation annotation = view.getAnnotation();

        final RectF origPdfRect = annotation.getBoundingBox();
        final RectF screenRect = new RectF(
                ((AnnotationLayoutParams) view.getView().getLayoutParams()).pageRect.getPageRect());
        final boolean transformed;

        if (!annotation.getBoundingBox().equals(screenRect)) {
            // Receives the new rect and the previous bounding box, so it must run before
            // setBoundingBox overwrites the old value.
            annotation.updateTransformationProperties(screenRect, origPdfRect);
            annotation.setBoundingBox(screenRect);
            transformed = true;
        } else {
            transformed = false;
        }

        return transformed;
    }

    @Override
    protected final LayoutParams generateDefaultLayoutParams() {
        final AnnotationLayoutParams selectionBounds = new AnnotationLayoutParams();

        // Refreshes the matrix first so fixed-size children are converted with the current zoom.
        updateMatrix();

        // Starts each edge at the opposite extreme so the first child's edges replace them in the
        // min/max fold below; with no children the extremes remain.
        selectionBounds.pageRect.set(Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE);
        final RectF bounds = selectionBounds.pageRect.getPageRect();

        for (int i = 0, count = getChildCount(); i < count; i++) {
            final AnnotationLayoutParams params = (AnnotationLayoutParams) getChildAt(i).getLayoutParams();

            final RectF pdfRect;
            if (params.size == null) {
                pdfRect = params.pageRect.getPageRect();
            } else {
                //make sure the screen rect is in sync with the page rect
                params.pageRect.updateScreenRect(pageMatrix);
                final RectF screenRect = params.pageRect.getScreenRect();
                float left = screenRect.centerX() - params.size.width / 2f;
                float top = screenRect.centerY() - params.size.height / 2f;
                float right = screenRect.centerX() + params.size.width / 2f;
                float bottom = screenRect.centerY() + params.size.height / 2f;
                screenRect.set(left, top, right, bottom);
                pdfRect = new RectF();
                MatrixUtils.transformRectInverseTo(screenRect, pdfRect, pageMatrix);
            }

            bounds.left = Math.min(pdfRect.left, bounds.left);
            // top uses max and bottom uses min because PDF y grows upward.
            bounds.top = Math.max(pdfRect.top, bounds.top);

            bounds.bottom = Math.min(pdfRect.bottom, bounds.bottom);
            bounds.right = Math.max(pdfRect.right, bounds.right);
        }

        return selectionBounds;
    }

    @Override
    public final AnnotationLayoutParams getLayoutParams() {
        return (AnnotationLayoutParams) super.getLayoutParams();
    }

    /**
     * Reads the live zoom from pageView rather than the cached zoomScale field.
     */
    public final float getZoomScale() {
        return pageView.getZoomScale();
    }

    /**
     * Copies into the existing matrix instance, so references to pageMatrix stay valid.
     */
    private void updateMatrix() {
        pageView.getPageMatrix(pageMatrix);
        zoomScale = pageView.getZoomScale();
    }

    /**
     * Ignores the measure specs: the size is the selection's screen rect plus padding on each
     * side. Example: screen width 150.7 with padding 20 gives 150 + 40 = 190.
     */
    @Override
    protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        updateMatrix();

        final PageRect pageRect = getLayoutParams().pageRect;
        pageRect.updateScreenRect(pageMatrix);
        final RectF screenRect = pageRect.getScreenRect();
        setMeasuredDimension((int) screenRect.width() + getPaddingLeft() + getPaddingRight(),
                (int) screenRect.height() + getPaddingTop() + getPaddingBottom());
    }

    /**
     * Lays out each child from its page rect mapped to screen, moves handles and rebuilds
     * control-point guides and the snap guide line.
     */
    @Override
    protected final void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        updateMatrix();

        for (int i = 0, count = getChildCount(); i < count; i++) {
            final View childView = getChildAt(i);
            final AnnotationLayoutParams childParams = (AnnotationLayoutParams) childView.getLayoutParams();

            childParams.pageRect.updateScreenRect(pageMatrix);
            final RectF screenRect = childParams.pageRect.getScreenRect();
            if (childParams.size != null) {
                //children with a fixed size are centered on their page rect
                float left = screenRect.centerX() - childParams.size.width / 2f;
                float top = screenRect.centerY() - childParams.size.height / 2f;
                float right = screenRect.centerX() + childParams.size.width / 2f;
                float bottom = screenRect.centerY() + childParams.size.height / 2f;

                //update the screen rect based on it
                screenRect.set(left, top, right, bottom);
            }
            // Subtracting l and t turns the screen rect into coordinates relative to this view.
            childView.layout((int) screenRect.left - l, (int) screenRect.top - t,
                    (int) screenRect.right - l, (int) screenRect.bottom - t);

            if (childView instanceof AnnotationView) {
                ((AnnotationView) childView).applyMatrix(pageMatrix, zoomScale);
            }
        }

        // Integer division of the inner size. Example: minTouchSize 48 at density 2, inner width
        // 100 gives 50 and shows the top and bottom centers; 90 gives 45 and hides them.
        showHorizontalCenters = !keepAspectRatio && (r - l - (getPaddingRight() + getPaddingLeft())) / 2 >= minTouchSize;
        showVerticalCenters = !keepAspectRatio && (b - t - (getPaddingTop() + getPaddingBottom())) / 2 >= minTouchSize;

        // Corners are inset by handleRadius so each circle stays inside the view bounds.
        handlePositions.get(AnchorPoint.TOP_LEFT).set(handleRadius, handleRadius);
        handlePositions.get(AnchorPoint.TOP_RIGHT).set(r - l - handleRadius, handleRadius);
        handlePositions.get(AnchorPoint.BOTTOM_LEFT).set(handleRadius, b - t - handleRadius);
        handlePositions.get(AnchorPoint.BOTTOM_RIGHT).set(r - l - handleRadius, b - t - handleRadius);

        // Hidden center handles keep their previous positions; dispatchDraw only draws them when
        // the matching flag is set.
        if (showHorizontalCenters) {
            handlePositions.get(AnchorPoint.TOP_CENTER).set((r - l) / 2, handleRadius);
            handlePositions.get(AnchorPoint.BOTTOM_CENTER).set((r - l) / 2, b - t - handleRadius);
        }
        if (showVerticalCenters) {
            handlePositions.get(AnchorPoint.CENTER_LEFT).set(handleRadius, (b - t) / 2);
            handlePositions.get(AnchorPoint.CENTER_RIGHT).set(r - l - handleRadius, (b - t) / 2);
        }

        invalidate();

        // Rebuilt on every layout so the guides follow zoom and scroll; with several children the
        // list stays empty and control-point drags in onDrag do nothing.
        guidePoints.clear();
        if (getChildCount() == 1) {
            //Make sure the points are always up to date
            final Annotation annotation = ((AnnotationView) getChildAt(0)).getAnnotation();
            if (annotation != null) {
                final List<PointF> points = AnnotationPersister.getPoints(annotation);
                for (final PointF point : points) {
                    PointF guidePoint = new PointF();
                    MatrixUtils.transformPointTo(point, guidePoint, this.pageMatrix);
                    // The matrix gives parent coordinates; offsetting by -l, -t puts the point in
                    // this view's space, like the children.
                    guidePoint.offset(-l, -t);
                    this.guidePoints.add(guidePoint);
                }

                invalidate();
            }
        }

        // activeHandle is set by onDrag when a handle snapped; only then is a guide line built.
        final ResizeGuideDrawer resizeGuideDrawer = this.resizeController;
        if (resizeGuideDrawer.activeHandle != null) {
            final AnchorPoint activeHandle = resizeGuideDrawer.activeHandle;

            // The guide line runs through the handle opposite to the active one.
            final Point guideStart;
            final Point guideEnd;
            switch (activeHandle) {
                case TOP_LEFT:
                    guideStart = resizeGuideDrawer.editFrame.getHandlePosition(AnchorPoint.BOTTOM_RIGHT);
                    guideEnd = resizeGuideDrawer.editFrame.getHandlePosition(AnchorPoint.TOP_LEFT);
                    break;
                case BOTTOM_RIGHT:
                    guideStart = resizeGuideDrawer.editFrame.getHandlePosition(AnchorPoint.TOP_LEFT);
                    guideEnd = resizeGuideDrawer.editFrame.getHandlePosition(AnchorPoint.BOTTOM_RIGHT);
                    break;
                case TOP_RIGHT:
                    guideStart = resizeGuideDrawer.editFrame.getHandlePosition(AnchorPoint.BOTTOM_LEFT);
                    guideEnd = resizeGuideDrawer.editFrame.getHandlePosition(AnchorPoint.TOP_RIGHT);
                    break;
                case BOTTOM_LEFT:
                    guideStart = resizeGuideDrawer.editFrame.getHandlePosition(AnchorPoint.TOP_RIGHT);
                    guideEnd = resizeGuideDrawer.editFrame.getHandlePosition(AnchorPoint.BOTTOM_LEFT);
                    break;
                case CENTER_LEFT:
                case CENTER_RIGHT:
                    guideStart = resizeGuideDrawer.editFrame.getHandlePosition(AnchorPoint.TOP_CENTER);
                    guideEnd = resizeGuideDrawer.editFrame.getHandlePosition(AnchorPoint.BOTTOM_CENTER);
                    break;
                case TOP_CENTER:
                case BOTTOM_CENTER:
                    guideStart = resizeGuideDrawer.editFrame.getHandlePosition(AnchorPoint.CENTER_LEFT);
                    guideEnd = resizeGuideDrawer.editFrame.getHandlePosition(AnchorPoint.CENTER_RIGHT);
                    break;
                default:
                    guideStart = null;
                    guideEnd = null;
                    break;
            }

            Pair<Point, Point> guide;
            if (guideStart != null && guideEnd != null) {
                guide = new Pair<>(guideStart, guideEnd);
            } else {
                guide = null;
            }

            if (guide == null || guide.first == null || guide.second == null) {
                resizeGuideDrawer.reset();
            } else {
                int x1 = guide.first.x;
                int y1 = guide.first.y;
                int x2 = guide.second.x;
                int y2 = guide.second.y;

                // Extends the line by handleSize beyond both ends along its own direction so it
                // reaches past the handles.
                switch (ResizeGuideDrawer.getResizeDirection(resizeGuideDrawer.activeHandle)) {
                    case ResizeGuideDrawer.ResizeDirection.VERTICAL:
                        y1 -= resizeGuideDrawer.handleSize;
                        y2 += resizeGuideDrawer.handleSize;
                        break;
                    case ResizeGuideDrawer.ResizeDirection.HORIZONTAL:
                        x1 -= resizeGuideDrawer.handleSize;
                        x2 += resizeGuideDrawer.handleSize;
                        break;
                    case ResizeGuideDrawer.ResizeDirection.DIAGONAL_BACKWARD:
                    case ResizeGuideDrawer.ResizeDirection.DIAGONAL_FORWARD:
                        // Example: start (0, 0), end (100, 50), handleSize 10: slope 0.5, newX1
                        // -10, x2 110, y2 = 0 + 110 * 0.5 = 55, y1 = 0 + (-10) * 0.5 = -5. y2 must
                        // be computed before y1 and x1 change, since it uses the old x1 and y1.
                        float slope = (float) (y2 - y1) / (float) (x2 - x1);
                        float negative = x1 < x2 ? 1 : -1;
                        int newX1 = (int) (x1 - resizeGuideDrawer.handleSize * negative);
                        x2 = (int) (x2 + resizeGuideDrawer.handleSize * negative);
                        y2 = (int) (y1 + (x2 - x1) * slope);
                        y1 = (int) (y1 + (newX1 - x1) * slope);
                        x1 = newX1;
                        break;
                }

                // Both are 0 or negative: how far the line reaches left of or above this view's
                // origin; dispatchDraw uses them to enlarge its clip.
                resizeGuideDrawer.dragStartX = Math.min(0, Math.min(x1, x2));
                resizeGuideDrawer.dragStartY = Math.min(0, Math.min(y1, y2));

                resizeGuideDrawer.guidePath = new Path();
                resizeGuideDrawer.guidePath.moveTo(x1, y1);
                resizeGuideDrawer.guidePath.lineTo(x2, y2);
            }

            resizeGuideDrawer.editFrame.invalidate();
        }
    }

    /**
     * Children are drawn first, so the guide line, frame, handles and control points appear on top
     * of the annotation content.
     */
    @Override
    protected final void dispatchDraw(final Canvas canvas) {
        super.dispatchDraw(canvas);

        //Draw guide lines for snapping.
        ResizeGuideDrawer resizeGuideDrawer = this.resizeController;
        if (resizeGuideDrawer.guidePath != null) {
            canvas.save();

            canvas.getClipBounds(resizeGuideDrawer.tempBounds);
            // Insetting by values of 0 or less grows the clip bounds on both sides, so the
            // extended guide line is not cut at the view edge.
            resizeGuideDrawer.tempBounds.inset(resizeGuideDrawer.dragStartX, resizeGuideDrawer.dragStartY);
            // REPLACE swaps out the current clip instead of intersecting with it, which would
            // leave the enlarged bounds clipped; save and restore put the old clip back.
            canvas.clipRect(resizeGuideDrawer.tempBounds, Region.Op.REPLACE);
            canvas.drawPath(resizeGuideDrawer.guidePath, resizeGuideDrawer.guidePaint);

            canvas.restore();
        }

        final int width = canvas.getWidth();
        final int height = canvas.getHeight();

        // Calculate a reasonable handle size. Handles should not be too big for the size of the selection.
        // The maximum handle size is limited to 28dp.
        handleSize = Math.min(Math.min(width - 2 * handleRadius, height - 2 * handleRadius) / 4,
                ViewUtils.dpToPx(getContext(), 28));

        // The frame runs through the corner handle centers, so the corner circles sit on its
        // corners.
        if (showBoundingBox && editingEnabled) {
            final Point topLeft = handlePositions.get(AnchorPoint.TOP_LEFT);
            final Point bottomRight = handlePositions.get(AnchorPoint.BOTTOM_RIGHT);
            canvas.drawRect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y, borderPaint);
        }

        if (canResize()) {
            drawHandle(canvas, AnchorPoint.TOP_LEFT);
            drawHandle(canvas, AnchorPoint.TOP_RIGHT);
            drawHandle(canvas, AnchorPoint.BOTTOM_LEFT);
            drawHandle(canvas, AnchorPoint.BOTTOM_RIGHT);

            if (showHorizontalCenters) {
                drawHandle(canvas, AnchorPoint.TOP_CENTER);
                drawHandle(canvas, AnchorPoint.BOTTOM_CENTER);
            }

            if (showVerticalCenters) {
                drawHandle(canvas, AnchorPoint.CENTER_LEFT);
                drawHandle(canvas, AnchorPoint.CENTER_RIGHT);
            }
        }

        if (canShowGuides()) {
            for (final PointF point : this.guidePoints) {
                // With the frame shown, control points use the guide color; without it they use
                // the handle color.
                canvas.drawCircle(point.x, point.y, handleRadius, this.showBoundingBox ? this.guidePaint : handlePaint);
            }
        }
    }

    private void drawHandle(final Canvas canvas, final AnchorPoint handle) {
        final Point point = handlePositions.get(handle);
        canvas.drawCircle(point.x, point.y, handleRadius, handlePaint);
    }

    /**
     * Starts editing the single child's content and routes touches to it. Requires one child,
     * editing enabled, not already forwarding and unlocked contents; the result is the current
     * forwarding state, so it is true when already forwarding.
     */
    public final boolean enableTouchForwarding() {
        if (getChildCount() == 1 && editingEnabled && !touchForwarding && !contentsLocked) {
            if (((AnnotationView) getChildAt(0)).startEditing()) {
                touchForwarding = true;
                invalidate();
            }
        }

        return touchForwarding;
    }

    /**
     * stopEditing is only called when exactly one child remains; the flag is cleared either way.
     */
    public final void disableTouchForwarding() {
        if (touchForwarding) {
            if (getChildCount() == 1) {
                ((AnnotationView) getChildAt(0)).stopEditing();
            }

            touchForwarding = false;
            invalidate();
        }
    }

    /**
     * Forwards all touches to the child view, as soon as touch forwarding is enabled.
     * This allows to forward touches to the annotation content (text).
     */
    @Override
    public final boolean dispatchTouchEvent(final MotionEvent event) {
        boolean handled = false;

        if (touchForwarding && getParent() != null && getChildCount() == 1) {
            //Prevent the parent from intercepting the touch events.
            if (android.support.v4.view.MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            //Adapt the touch event to match coordinates as a child in this view.
            final float deltaX = -getLeft();
            final float deltaY = -getTop();
            event.offsetLocation(deltaX, deltaY);
            handled = super.dispatchTouchEvent(event);
            // The event object belongs to the caller, so the offset is undone after dispatch.
            event.offsetLocation(-deltaX, -deltaY);
        }

        return handled;
    }

    private Point getHandlePosition(final AnchorPoint anchor) {
        return handlePositions.get(anchor);
    }

    /**
     * Each of these setters only invalidates when the value actually changes.
     */
    public final void setEditingEnabled(final boolean enabled) {
        if (editingEnabled != enabled) {
            this.editingEnabled = enabled;
            invalidate();
        }
    }

    private void setShowBoundingBox(final boolean boxVisible) {
        if (this.showBoundingBox != boxVisible) {
            this.showBoundingBox = boxVisible;
            invalidate();
        }
    }

    @Override
    public final void setResizeEnabled(final boolean resizeEnabled) {
        if (this.resizeEnabled != resizeEnabled) {
            this.resizeEnabled = resizeEnabled;
            invalidate();
        }
    }

    @Override
    public final boolean isResizeEnabled() {
        return resizeEnabled;
    }

    @Override
    public final void setResizeGuidesEnabled(final boolean enabled) {
        if (this.guidesEnabled != enabled) {
            this.guidesEnabled = enabled;
            invalidate();
        }
    }

    @Override
    public final boolean isResizeGuidesEnabled() {
        return guidesEnabled;
    }

    /**
     * The first call always applies because the stored value starts as null. requestLayout is
     * needed because onLayout derives center-handle visibility from keepAspectRatio.
     */
    @Override
    public final void setKeepAspectRatioEnabled(final boolean enabled) {
        if (keepAspectRatioEnabled == null || keepAspectRatioEnabled != enabled) {
            this.keepAspectRatioEnabled = enabled;
            updateFlags();
            requestLayout();
        }
    }

    /**
     * Null means automatic: the ratio is kept when updateFlags finds a matching child.
     */
    @Override
    public final Boolean isKeepAspectRatioEnabled() {
        return keepAspectRatioEnabled;
    }

    @Override
    public final void setDraggingEnabled(final boolean enabled) {
        if (draggingEnabled != enabled) {
            draggingEnabled = enabled;
            invalidate();
        }
    }

    @Override
    public final boolean isDraggingEnabled() {
        return draggingEnabled;
    }

    public final void setSelectionLocked(final boolean enabled) {
        if (selectionLocked != enabled) {
            selectionLocked = enabled;
            invalidate();
        }
    }

    public final void setSelectionLockedContents(final boolean locked) {
        if (contentsLocked != locked) {
            contentsLocked = locked;
            invalidate();
        }
    }

    /**
     * Resize handles need editing on, no selection lock, no touch forwarding, a single resizable
     * annotation and resizing enabled.
     */
    public final boolean canResize() {
        return editingEnabled && !selectionLocked && !touchForwarding && resizable && resizeEnabled;
    }

    /**
     * Control-point guides need exactly one child and neither the selection nor its contents
     * locked.
     */
    public final boolean canShowGuides() {
        return editingEnabled && !selectionLocked && !contentsLocked && !touchForwarding && getChildCount() == 1;
    }

    /**
     * Applies one drag step in PDF units, with dy positive upward. With params.index set it moves
     * one control point; otherwise it moves or resizes the selection and all children within the
     * page.
     */
    public final void onDrag(float dx, float dy, final DragParams params) {
        // A detached view discards the delta entirely rather than accumulating it.
        if (getParent() == null) {
            return;
        }

        if (getVisibility() != VISIBLE || !editingEnabled || selectionLocked) {
            // If we can not do anything now just add it to the accumulated deltas.
            params.accumDx += dx;
            params.accumDy += dy;
            return;
        }

        // Deltas held back earlier are added to this step so no movement is lost.
        if (params.accumDx != 0 || params.accumDy != 0) {
            dx += params.accumDx;
            dy += params.accumDy;

            params.accumDx = 0;
            params.accumDy = 0;
        }

        // Needs a single child and an index inside the screen guide list; the PDF points are read
        // fresh from the annotation.
        if (params.index != -1) {
            if (params.index < guidePoints.size() && getChildCount() == 1) {
                // Only control points of the active guide point will be affected.
                final int editedPointIndex = params.index;

                final AnnotationView annotationView = (AnnotationView) getChildAt(0);
                final Annotation annotation = annotationView.getAnnotation();
                // This local list shadows the field: it holds PDF points, while this.guidePoints
                // holds their screen copies.
                final List<PointF> guidePoints = AnnotationPersister.getPoints(annotation);

                if (editedPointIndex < guidePoints.size()) {
                    // Keep the point inside the page, inset by half the handle radius.
                    final RectF annotationBounds = pageView.getPdfRect();
                    final PointF guidePoint = guidePoints.get(editedPointIndex);
                    // Integer division. Example: radius 10 gives 5; page right 612, point x 600
                    // and dx 20 give maxDx = 612 - 5 - 600 = 7, so dx is clamped to 7.
                    final int guideMax = handleRadius / 2;
                    final float maxDx = annotationBounds.right - guideMax - guidePoint.x;
                    final float minDx = annotationBounds.left + guideMax - guidePoint.x;
                    final float maxDy = annotationBounds.top - guideMax - guidePoint.y;
                    final float minDy = annotationBounds.bottom + guideMax - guidePoint.y;

                    dx = MathUtils.clamp(dx, minDx, maxDx);
                    dy = MathUtils.clamp(dy, minDy, maxDy);

                    guidePoint.offset(dx, dy);

                    AnnotationPersister.setPoints(annotation, guidePoints);

                    // The screen copy is moved by the mapped delta with y negated, since screen y
                    // grows downward, so the guide follows without another layout.
                    dx = MatrixUtils.mapScale(dx, pageMatrix);
                    dy = MatrixUtils.mapScale(dy, pageMatrix);
                    this.guidePoints.get(editedPointIndex).offset(dx, -dy);

                    invalidate();

                    ((AnnotationLayoutParams) annotationView.getView().getLayoutParams()).pageRect
                            .set(annotation.getBoundingBox());
                    annotationView.refreshStyle();
                    updateBounds();
                }
            }
        } else {
            // No annotations may be moved outside the page.
            if (getParent() == null || !editingEnabled || selectionLocked) {
                return;
            }

            // pendingDx and pendingDy hold the gap between finger movement and applied change from
            // earlier snapped steps, so the handle catches up to the finger.
            final float totalDx = dx + params.pendingDx;
            final float totalDy = dy + params.pendingDy;

            final RectF prevBounds = getLayoutParams().pageRect.getPageRect();
            pdfBounds.set(pageView.getPdfRect());

            float left = prevBounds.left;
            float right = prevBounds.right;
            float bottom = prevBounds.bottom;
            float top = prevBounds.top;

            // The limit rect is the page widened to include selectionBounds, so a selection
            // already partly outside the page is not pulled back.
            final float minLeft = Math.min(selectionBounds.left, pdfBounds.left);
            final float minRight = Math.max(selectionBounds.right, pdfBounds.right);
            final float minBottom = Math.min(selectionBounds.bottom, pdfBounds.bottom);
            final float minTop = Math.max(selectionBounds.top, pdfBounds.top);
            pdfBounds.set(minLeft, minTop, minRight, minBottom);

            // Make sure the selection rect doesn't become a line.
            final float minWidth = Math.min(minSize.width, right - left);
            final float minHeight = Math.min(minSize.height, top - bottom);

            // Calculate movement offsets by limiting the selection resizing to be within the page
            // bounds. Depending on the movement direction, we limit movement to accordingly opposite
            // side. E.g., if moving towards left, allow resizing to right and limit left side.
            final float leftDelta = MathUtils.clamp(totalDx, minLeft - left, right - minWidth - left);
            final float rightDelta = MathUtils.clamp(totalDx, left + minWidth - right, minRight - right);
            final float bottomDelta = MathUtils.clamp(totalDy, minBottom - bottom, top - minHeight - bottom);
            final float topDelta = MathUtils.clamp(totalDy, bottom + minHeight - top, minTop - top);

            changeRect.set(0, 0, 0, 0);
            // Unlocked edges take their clamped delta and locked edges stay. Example: lockRight
            // and lockBottom set means only left and top move.
            if (params.lockLeft || params.lockRight || params.lockTop || params.lockBottom) {
                changeRect.left = params.lockLeft ? 0 : leftDelta;
                changeRect.right = params.lockRight ? 0 : rightDelta;
                changeRect.bottom = params.lockBottom ? 0 : bottomDelta;
                changeRect.top = params.lockTop ? 0 : topDelta;
            } else {
                // Relocate both left and right so that annotation size is not changed if some limit gets reached.
                changeRect.left = changeRect.right = (totalDx >= 0 ? rightDelta : leftDelta);
                changeRect.top = changeRect.bottom = (totalDy >= 0 ? topDelta : bottomDelta);
            }

            // Resize algorithm
            if (guidesEnabled && hasFixedShape && params.anchor != null && params.guideRect != null) {
                final ResizeGuideDrawer guideDrawer = resizeController;
                final RectFPair resizedRect = guideDrawer.resizeState;
                resizedRect.first = prevBounds;
                resizedRect.second = changeRect;

                boolean hasResized = false;
                // No snapping once the selection has been shrunk to its minimum size.
                if (resizedRect.getWidth() != minWidth || resizedRect.getHeight() != minHeight) {
                    final AnchorPoint anchor = params.anchor;
                    final int direction = ResizeGuideDrawer.getResizeDirection(anchor);
                    boolean snapped = false;

                    // Corner handles snap onto the diagonal of the reference bounds.
                    if (direction == ResizeGuideDrawer.ResizeDirection.DIAGONAL_BACKWARD
                            || direction == ResizeGuideDrawer.ResizeDirection.DIAGONAL_FORWARD) {
                        final RectF delta = resizedRect.second;
                        final RectF guideRect = params.guideRect;
                        // Example: 300x100 bounds have ratio 3 and skip diagonal snapping unless
                        // the ratio must be kept; 250x100 has ratio 2.5 and may snap.
                        final float guideWidth = Math.abs(guideRect.width());
                        final float guideHeight = Math.abs(guideRect.height());
                        // Strongly elongated reference bounds only snap when the aspect ratio has to be kept.
                        if (keepAspectRatio
                                || !((guideWidth > guideHeight ? guideWidth / guideHeight : guideHeight / guideWidth) >= 3f)) {
                            float lineStartX = 0;
                            float lineStartY = 0;
                            float pointX = 0;
                            float pointY = 0;
                            float lineEndX = 0;
                            float lineEndY = 0;
                            boolean isCorner = true;
                            // The line is the reference rect's diagonal from the dragged corner to
                            // the opposite one, and the point is the dragged corner of the resized
                            // rect.
                            switch (anchor) {
                                case TOP_LEFT:
                                    lineStartX = guideRect.left;
                                    lineStartY = guideRect.top;
                                    pointX = resizedRect.getLeft();
                                    pointY = resizedRect.getTop();
                                    lineEndX = guideRect.right;
                                    lineEndY = guideRect.bottom;
                                    break;
                                case BOTTOM_RIGHT:
                                    lineStartX = guideRect.right;
                                    lineStartY = guideRect.bottom;
                                    pointX = resizedRect.getRight();
                                    pointY = resizedRect.getBottom();
                                    lineEndX = guideRect.left;
                                    lineEndY = guideRect.top;
                                    break;
                                case TOP_RIGHT:
                                    lineStartX = guideRect.right;
                                    lineStartY = guideRect.top;
                                    pointX = resizedRect.getRight();
                                    pointY = resizedRect.getTop();
                                    lineEndX = guideRect.left;
                                    lineEndY = guideRect.bottom;
                                    break;
                                case BOTTOM_LEFT:
                                    lineStartX = guideRect.left;
                                    lineStartY = guideRect.bottom;
                                    pointX = resizedRect.getLeft();
                                    pointY = resizedRect.getBottom();
                                    lineEndX = guideRect.right;
                                    lineEndY = guideRect.top;
                                    break;
                                default:
                                    isCorner = false;
                                    break;
                            }

                            if (isCorner) {
                                // The cross-product numerator divided by the line length gives the
                                // point's perpendicular distance to the diagonal. The threshold is
                                // snapAllowance divided by zoom, so the allowance is constant on
                                // screen; with a kept ratio it is unlimited.
                                final float slope = (lineEndY - lineStartY) / (lineEndX - lineStartX);
                                final float intercept = lineEndY - slope * lineEndX;
                                final double distance = Math.abs(lineStartX * (lineEndY - pointY)
                                        - lineStartY * (lineEndX - pointX) + lineEndX * pointY - lineEndY * pointX);
                                final double dySquared = Math.pow(lineEndY - lineStartY, 2.0);
                                if ((float) (distance / Math.sqrt(Math.pow(lineEndX - lineStartX, 2.0) + dySquared))
                                        < (keepAspectRatio ? Float.MAX_VALUE : guideDrawer.snapAllowance)
                                        / guideDrawer.editFrame.getZoomScale()) {
                                    switch (anchor) {
                                        case TOP_LEFT:
                                        case TOP_RIGHT:
                                            // Moves the dragged y edge so the corner lands on the
                                            // diagonal. Example: line from (0, 50) to (100, 0) has
                                            // slope -0.5 and intercept 50; a corner at (20, 45)
                                            // gets -10 + 50 - 45 = -5. snapped is set whatever
                                            // applyResize returns.
                                            delta.top += slope * pointX + intercept - pointY;
                                            ResizeGuideDrawer.applyResize(anchor, resizedRect, pdfBounds);
                                            snapped = true;
                                            break;
                                        case BOTTOM_RIGHT:
                                        case BOTTOM_LEFT:
                                            delta.bottom += slope * pointX + intercept - pointY;
                                            ResizeGuideDrawer.applyResize(anchor, resizedRect, pdfBounds);
                                            snapped = true;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                    }

                    // Edge handles snap the selection to a square.
                    if (!snapped && !keepAspectRatio) {
                        if (direction == ResizeGuideDrawer.ResizeDirection.HORIZONTAL
                                || direction == ResizeGuideDrawer.ResizeDirection.VERTICAL) {
                            final RectF delta = resizedRect.second;
                            // Example: width 98, height 100, allowance 5 at zoom 1: difference 2
                            // is under 5, and a CENTER_RIGHT drag adds 2 to delta.right, making
                            // width 100.
                            final float difference = Math.abs(resizedRect.getWidth() - resizedRect.getHeight());
                            if (difference < guideDrawer.snapAllowance / guideDrawer.editFrame.getZoomScale()) {
                                boolean adjusted = true;
                                // The smaller side grows to match the larger; a handle whose edge
                                // is not on that side leaves adjusted false.
                                if (resizedRect.getWidth() < resizedRect.getHeight()) {
                                    switch (anchor) {
                                        case TOP_LEFT:
                                        case BOTTOM_LEFT:
                                        case CENTER_LEFT:
                                            delta.left -= difference;
                                            break;
                                        case BOTTOM_RIGHT:
                                        case TOP_RIGHT:
                                        case CENTER_RIGHT:
                                            delta.right += difference;
                                            break;
                                        default:
                                            adjusted = false;
                                            break;
                                    }
                                } else {
                                    switch (anchor) {
                                        case TOP_LEFT:
                                        case TOP_RIGHT:
                                        case TOP_CENTER:
                                            delta.top += difference;
                                            break;
                                        case BOTTOM_RIGHT:
                                        case BOTTOM_LEFT:
                                        case BOTTOM_CENTER:
                                            delta.bottom -= difference;
                                            break;
                                        default:
                                            adjusted = false;
                                            break;
                                    }
                                }
                                // The square snap counts only when an edge was adjusted and
                                // applyResize returned false.
                                snapped = adjusted && !ResizeGuideDrawer.applyResize(anchor, resizedRect, pdfBounds);
                            }
                        }
                    }

                    // Setting activeHandle makes the next onLayout build the guide line.
                    if (snapped) {
                        guideDrawer.activeHandle = anchor;
                        hasResized = true;
                    }
                }

                // With a kept ratio, a handle drag that did not snap applies no change; the whole
                // step goes into the pending deltas.
                if (!hasResized && keepAspectRatio) {
                    // Aspect ratio needs to be kept and the resizing guides are not applicable
                    // any more.
                    changeRect.set(0, 0, 0, 0);
                }

                // Clears the guide so no line stays on screen after moving away from a snap.
                if (!hasResized) {
                    resizeController.reset();
                }

                // Pending grows by what was not applied. Example: dx 5 with changeRect.right 7 and
                // left 0 adds -2. This runs only on the snapping path.
                params.pendingDx += dx - changeRect.left - changeRect.right;
                params.pendingDy += dy - changeRect.top - changeRect.bottom;
            }

            // The selection rect itself changes size or position, so the parent must lay this view
            // out again.
            RectBounds.offsetRect(prevBounds, changeRect);
            getParent().requestLayout();

            // Write the change back to all annotation views. Views that can't be synced right away
            // get their annotation bounds updated after a short delay.
            boolean rotate = false;
            // Every child gets the same changeRect, so in a multi-selection all edges move
            // together.
            for (int i = 0, count = getChildCount(); i < count; i++) {
                AnnotationView view = (AnnotationView) getChildAt(i);
                RectBounds.offsetRect(
                        ((AnnotationLayoutParams) view.getView().getLayoutParams()).pageRect.getPageRect(),
                        changeRect);
                // The flag is set for views whose isRotatable is false; their annotations are
                // synced later through the handler, while the others are synced now.
                if (!view.isRotatable()) {
                    rotate = true;
                } else {
                    syncBounds(view);
                }
            }

            if (rotate) {
                // Removing the pending message first coalesces rapid drag steps into one sync 100
                // ms after the last step.
                messageHandler.removeMessages(SelectionHandler.ACTION_UPDATE_CHILD_BOUNDS);
                messageHandler.sendEmptyMessageDelayed(SelectionHandler.ACTION_UPDATE_CHILD_BOUNDS, 100);
            }
        }
    }
}
