/*
 * Lets the user place free-text annotations by tapping a page. A confirmed single tap ends editing
 * on every free-text handler known to the tool manager, then creates an 80 dp square annotation at
 * the tap, clamps it to the page and adds it to the document asynchronously. While an annotation
 * is being edited, touches go to the page editor first, and annotation-manager callbacks keep its
 * selection and style in sync. Editing ends on deselection, back, finish, recycle, or when the
 * page leaves the screen; an empty annotation is removed, any other is saved. attach must run
 * first because it sets the page layout and document every other path uses.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.events.EventBus;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.listeners.SimpleDocumentListener;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;
import com.pspdfkit.utils.Size;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class FreeTextTool implements AnnotationToolHandler, AnnotationManager.OnAnnotationCreationModeSettingsChangeListener, AnnotationManager.OnAnnotationDeselectedListener, AnnotationManager.OnAnnotationUpdatedListener {
    final ToolManager toolManager;
    private final Context context;
    private final GestureHelper gestureHelper;
    /**
     * Annotation currently being edited, or null when idle; every path that ends editing resets it
     * to null.
     */
    private FreeTextAnnotation freeTextAnnotation = null;
    /**
     * Makes onAnnotationUpdated select the annotation only once per editing session; reset
     * whenever editing ends.
     */
    private boolean updatePending = false;
    private PdfDocument document;
    private PageLayout pageLayout;
    private SimpleDocumentListener documentListener;
    /**
     * Raw screen position of the last down event, compared with the confirmed tap to reject moved
     * gestures; null after a cancel.
     */
    private Point tapPoint;

    public FreeTextTool(ToolManager toolManager) {
        this.toolManager = toolManager;
        this.context = toolManager.getContext();
        gestureHelper = new GestureHelper(toolManager.getContext(), new TapListener());
    }

    @Override
    public void attach(PageHost pageHost, EventBus eventBus) {
        // Page layout and document are cached here and used by every later touch and callback.
        pageLayout = pageHost.getParentView();
        document = pageLayout.getState().document;

        this.toolManager.getAnnotationManager().registerAnnotationCreationModeSettingsChangeListener(this);
        this.toolManager.getAnnotationManager().registerAnnotationDeselectedListener(this);
        this.toolManager.getAnnotationManager().registerAnnotationUpdatedListener(this);
        this.toolManager.onHandlerAttached(this);

        // Ends editing when another page becomes current and this layout has no visible area;
        // getLocalVisibleRect returns false when the view is fully off screen.
        this.documentListener = new SimpleDocumentListener() {
            @Override
            public void onPageChanged(PdfDocument document, int page) {
                if (page != pageLayout.getState().pageIndex && !pageLayout.getLocalVisibleRect(new Rect())) {
                    finishEditing(false);
                }
            }
        };
        this.toolManager.getFragment().registerDocumentListener(documentListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // While editing, the page editor sees each event first so it can act on the annotation;
        // only events it leaves unconsumed reach the tap detector.
        if (freeTextAnnotation != null && pageLayout.getPageEditor().onTouchEvent(motionEvent)) {
            return true;
        }

        if (gestureHelper.onTouchEvent(motionEvent)) return true;

        return false;
    }

    @Override
    public void onMatrixChanged(Matrix matrix) {

    }

    @Override
    public void onDraw(Canvas canvas) {

    }

    @Override
    public InteractionMode getMode() {
        return InteractionMode.FREETEXT_ANNOTATIONS;
    }

    @Override
    public boolean finish() {
        // Listeners are removed before editing ends, so the deselection caused by finishEditing
        // does not call back into this tool.
        unregisterListeners();
        finishEditing(false);
        return false;
    }

    @Override
    public boolean recycle() {
        finish();
        toolManager.onHandlerRecycled(this);
        return false;
    }

    @Override
    public boolean onBack() {
        // Unlike finish, editing ends while the listeners are still registered.
        finishEditing(false);
        unregisterListeners();
        toolManager.onHandlerExited(this);
        return false;
    }

    private void unregisterListeners() {
        toolManager.getAnnotationManager().unregisterAnnotationCreationModeSettingsChangeListener(this);
        toolManager.getAnnotationManager().unregisterAnnotationDeselectedListener(this);
        toolManager.getAnnotationManager().unregisterAnnotationUpdatedListener(this);

        // The document listener exists only after attach, so this check covers finishing a tool
        // that was never attached.
        if (documentListener != null) {
            toolManager.getFragment().unregisterDocumentListener(documentListener);
        }
    }

    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.FREETEXT;
    }

    @Override
    public void onAnnotationDeselected(Annotation annotation, boolean discarded) {
        // Only the annotation this tool is editing is handled: an empty one is removed, any other
        // saved, and the editing state cleared.
        if (annotation == freeTextAnnotation) {
            if (!removeIfEmpty()) {
                saveAnnotation(freeTextAnnotation);
            }
            updatePending = false;
            freeTextAnnotation = null;
        }
    }

    @Override
    public void onAnnotationUpdated(Annotation annotation) {
        // The first update for the edited annotation, sent once it has been added to the page,
        // selects it in the page editor; updatePending suppresses reselection on later updates.
        if (!updatePending && annotation.equals(freeTextAnnotation)) {
            updatePending = true;
            pageLayout.getPageEditor().selectAnnotations(true, new Annotation[]{freeTextAnnotation});
        }
    }

    @Override
    public void onAnnotationCreationModeSettingsChange(AnnotationCreationController controller) {
        // Applies the controller's color, thickness as text size and fill color to the annotation
        // in progress, then refreshes every annotation view so the change shows at once; nothing
        // happens when no annotation is being edited.
        if (freeTextAnnotation != null) {
            freeTextAnnotation.setColor(controller.getColor());
            freeTextAnnotation.setTextSize(controller.getThickness());
            freeTextAnnotation.setFillColor(controller.getFillColor());
            PageEditor editor = pageLayout.getPageEditor();
            for (AnnotationView annotationView : editor.getAnnotationViews()) {
                editor.refreshAnnotationView(annotationView);
            }
        }
    }

    /**
     * Removes the annotation if it has no contents.
     */
    private boolean removeIfEmpty() {
        // Returns true once removal has started; the removal is asynchronous, and the captured
        // reference is saved on completion because callers clear the field right after. A missing
        // document or annotation, or non-empty contents, return false and callers save instead.
        if (document != null && freeTextAnnotation != null && TextUtils.isEmpty(freeTextAnnotation.getContents())) {
            Annotation annotation = freeTextAnnotation;

            document.getInternal().annotationProvider.removeAnnotationFromPageAsync(annotation).subscribe(new CompletionListener() {
                @Override
                public void onComplete() {
                    saveAnnotation(annotation);
                }
            });

            return true;
        }

        return false;
    }

    private void saveAnnotation(Annotation annotation) {
        // Relies on attach having set the document.
        assert document != null;
        AnnotationPersister.saveAnnotation(document.getInternal(), toolManager.getAnnotationManager(), annotation);
    }

    /**
     * Finishes the editing of the current FreeText annotation.
     */
    public void finishEditing(boolean erased) {
        if (freeTextAnnotation != null) {
            // Deselects in the page editor before choosing between removal and save; erased is
            // only forwarded to the deselection.
            pageLayout.getPageEditor().deselectAnnotations(false, erased, false);

            if (!removeIfEmpty()) {
                saveAnnotation(freeTextAnnotation);
            }

            updatePending = false;
            freeTextAnnotation = null;
        }
    }

    private void createFreeTextAnnotation(float x, float y) {
        if (document != null) {
            // The size is scaled by zoom so that, after mapping back through the zoomed transform,
            // the box covers the same page area at any zoom; e.g. if 80 dp is 160 px and zoom is
            // 1.5, the view box is 240 by 240 with its top-left at the tap.
            final int width = (int) (ViewUtils.dpToPx(pageLayout.getContext(), 80) * pageLayout.getZoom());
            final int height = width;

            final RectF boundingBox = new RectF(x, y, x + width, y + height);
            // Converts the view-space box into PDF page coordinates.
            MatrixUtils.mapRectInverseNormalized(boundingBox, pageLayout.getPdfToViewTransformation(null));

            Size documentPageSize = document.getPageSize(pageLayout.getState().pageIndex);
            // The bounds have top equal to the page height and bottom zero because page y grows
            // upward; the box is pulled inside the page.
            RectBounds.clampRectToBoundsInverted(boundingBox, new RectF(0, documentPageSize.height, documentPageSize.width, 0));

            pageLayout.getParentView().scrollToRect(boundingBox, pageLayout.getState().pageIndex, 200, false);

            // Starts with empty contents, so an annotation the user never types into is removed
            // when editing ends.
            freeTextAnnotation = new FreeTextAnnotation(pageLayout.getState().pageIndex, boundingBox, "");

            // Creation defaults are applied first so the tool manager's color, size and fill below
            // take precedence.
            toolManager.applyCreationDefaults(freeTextAnnotation);

            freeTextAnnotation.setColor(toolManager.getColor());
            freeTextAnnotation.setTextSize(toolManager.getThickness());
            freeTextAnnotation.setFillColor(toolManager.getFillColor());

            // A final local is captured because the field may be cleared or replaced before the
            // asynchronous add completes.
            final FreeTextAnnotation created = freeTextAnnotation;
            document.getInternal().annotationProvider.addAnnotationToPageAsync(created)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletionListener() {
                @Override
                public void onComplete() {
                    SdkGlobals.getEventStore().event("create_annotation").addAnnotationData(created).send();
                    // The update notification reaches onAnnotationUpdated, which selects the new
                    // annotation for editing.
                    toolManager.getAnnotationManager().notifyAnnotationUpdated(created);
                }
            });
        }
    }

    /**
     * Turns a confirmed single tap that stayed within touch slop into a new free-text annotation.
     */
    final class TapListener extends GestureHelper.GestureCallback {
        @Override
        public boolean onDown(MotionEvent event) {
            // Raw screen coordinates are stored so the later slop check compares them with the
            // confirmed event's raw coordinates.
            tapPoint = new Point((int) event.getRawX(), (int) event.getRawY());
            return true;
        }

        @Override
        public void onCancel(MotionEvent event) {
            tapPoint = null;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            boolean singleTapTriggered = false;
            // A tap without a recorded down, or one that moved beyond touch slop, is not consumed
            // and creates nothing.
            if (tapPoint == null ||
                    ViewUtils.isBeyondTouchSlop(context, tapPoint.x, tapPoint.y,
                            (int) event.getRawX(), (int) event.getRawY())) {
                return false;
            }

            // Ends editing on every free-text handler; only this tool passes erased as true.
            for (AnnotationToolHandler handler : toolManager.handlers) {
                if (!(handler instanceof FreeTextTool)) continue;
                FreeTextTool tool = (FreeTextTool) handler;
                tool.finishEditing(tool == FreeTextTool.this);
            }

            // View-local coordinates are used because the bounding box is first built in view
            // space.
            createFreeTextAnnotation(event.getX(), event.getY());
            singleTapTriggered = true;

            return singleTapTriggered;
        }
    }
}
