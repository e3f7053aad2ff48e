/*
 * Base for tools that mark up text by dragging. A drag builds a selection rectangle in view space,
 * maps it into page space and asks the page's text parser for the text rects it covers, which are
 * drawn as rounded highlights. On release the rects extend the pending annotation, merge into an
 * existing one of the same type and color found on the page, or become a new annotation added
 * asynchronously. The pending annotation is hidden from page rendering and shown through an
 * overlay view until it is committed on finish, recycle, back or a change of annotation.
 * Subclasses supply the mode, tool and an empty annotation.
 */
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.TextMarkupAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.events.EventBus;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.utils.PageRect;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public abstract class TextMarkupTool implements AnnotationToolHandler {

    /**
     * One paint is shared by all instances; multiply blending tints the content beneath instead of
     * covering it.
     */
    private static final Paint highlightPaint = new Paint();

    static {
        highlightPaint.setColor(Color.argb(253, 152, 175, 199));
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
    }

    private final ToolManager toolManager;
    /**
     * Protected so subclasses can create annotations for the attached page.
     */
    protected int pageIndex;
    /**
     * Raw drag from the down point (left, top) to the current point (right, bottom); may be
     * unsorted.
     */
    private final RectF touchRect = new RectF();
    /**
     * Sorted copy of the drag, drawn as the live selection.
     */
    private final RectF selectionRect = new RectF();
    /**
     * Text rects hit by the current drag, each holding its page rect and current screen rect.
     */
    private List<PageRect> selectedRects = new ArrayList<>();
    PageLayout pageLayout;
    private PdfDocument document;
    /**
     * Annotation receiving released selections; hidden from page rendering until committed.
     */
    private TextMarkupAnnotation pendingAnnotation;
    /**
     * Overlay view displaying the pending annotation while it is hidden from rendering.
     */
    private TextMarkupView textMarkupView;
    private int cornerRadius;

    public TextMarkupTool(ToolManager toolManager) {
        this.toolManager = toolManager;
    }

    @Override
    public void attach(PageHost pageHost, EventBus eventBus) {
        pageLayout = pageHost.getParentView();
        PageLayout.PageLayoutState state = pageLayout.getState();
        document = state.document;
        pageIndex = state.pageIndex;
        cornerRadius = ViewUtils.dpToPx(pageLayout.getContext(), 1);

        this.toolManager.onHandlerAttached(this);
    }

    protected abstract TextMarkupAnnotation createAnnotation();

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (MotionEventCompat.getActionMasked(motionEvent)) {
            case MotionEvent.ACTION_DOWN:
                // A down starts a zero-size rect at the touch point.
                touchRect.left = motionEvent.getX();
                touchRect.top = motionEvent.getY();
                touchRect.bottom = motionEvent.getY();
                touchRect.right = motionEvent.getX();
                return true;

            case MotionEvent.ACTION_MOVE: {
                touchRect.bottom = motionEvent.getY();
                touchRect.right = motionEvent.getX();
                selectionRect.set(touchRect);
                // Sorting normalizes dragging up or left; e.g. down at (100, 200) and move to (40,
                // 150) gives a selection from 40 to 100 horizontally and 150 to 200 vertically.
                selectionRect.sort();
                Matrix pageMatrix = pageLayout.getPdfToViewTransformation(null);
                RectF pageRect = new RectF();
                // The inverse of the PDF-to-view transform maps the selection into page
                // coordinates for the text parser.
                MatrixUtils.transformRectInverseTo(selectionRect, pageRect, pageMatrix);

                RectF boundingRect = new RectF(pageRect);
                List<RectF> rects = document.getInternal().getPageRenderer(pageIndex).page.getTextParser().textRectsBoundedByRect(boundingRect, true, true);


                // Each move replaces the previous selection instead of adding to it.
                selectedRects.clear();

                if (rects.size() > 0) {
                    for (int i = 0, size = rects.size(); i < size; i++) {
                        PageRect textRect = new PageRect(rects.get(i));
                        // Screen rects are computed now and kept current by onMatrixChanged when
                        // the transform changes.
                        textRect.updateScreenRect(pageMatrix);
                        textRect.getScreenRect().sort();
                        selectedRects.add(textRect);
                    }

                    if (!selectedRects.isEmpty()) {
                        Collections.sort(selectedRects);
                        new StringBuilder("Got ").append(rects.size()).append(" selected rects, see: ").append(rects.toString());
                    }
                }

                // Redraws so onDraw shows the new selection.
                pageLayout.redraw(false);
                return true;
            }

            case MotionEvent.ACTION_CANCEL: {
                // A cancel discards the selection without creating anything.
                clearSelection();
                return true;
            }

            case MotionEvent.ACTION_UP: {
                // A release that hit no text creates nothing, though the selection is still
                // cleared below.
                if (selectedRects.size() != 0) {
                    ArrayList<RectF> rects = toRectangles(selectedRects);
                    // The pending annotation is reused only while it matches the tool's current
                    // color and type; otherwise it is committed and the page is searched for a
                    // matching annotation.
                    if (pendingAnnotation == null || pendingAnnotation.getColor() != toolManager.getColor() || pendingAnnotation.getType() != getAnnotationTool().toAnnotationType()) {
                        commitPendingAnnotation();
                        TextMarkupAnnotation existingAnnotation = TextMarkupUtils.findTextMarkup(document, pageIndex, getAnnotationTool().toAnnotationType(), toolManager.getColor(), rects);
                        if (existingAnnotation == null) {
                            final TextMarkupAnnotation newAnnotation = createAnnotation();
                            // Defaults are applied before the tool's color and rects so those
                            // override them.
                            toolManager.applyCreationDefaults(newAnnotation);
                            newAnnotation.setColor(toolManager.getColor());
                            newAnnotation.setRects(rects);

                            document.getAnnotationProvider()
                                    .addAnnotationToPageAsync(newAnnotation)
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                                        @Override
                                        public void run() {
                                                // After a successful add, the annotation is hidden
                                                // from rendering and shown in an overlay with
                                                // firstAnnotation set, which saves it; failures go
                                                // to the tool manager.
                                                pageLayout.getState().hideAnnotation(newAnnotation);
                                                showTextMarkupView(newAnnotation, true);
                                                SdkGlobals.getEventStore().event("create_annotation").addAnnotationData(newAnnotation).send();
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) {
                                            toolManager.onError(throwable);
                                        }
                                    });

                            // Set before the add completes, so the next release can merge into
                            // this annotation.
                            pendingAnnotation = newAnnotation;
                        } else {
                            // An existing match is hidden from rendering, merged with the new
                            // rects and shown in an overlay without the first-save path.
                            pendingAnnotation = existingAnnotation;
                            pageLayout.getState().hideAnnotation(existingAnnotation);
                            selectedRects.clear();
                            TextMarkupUtils.mergeRects(pendingAnnotation, rects);
                            showTextMarkupView(pendingAnnotation, false);
                        }
                    } else {
                        // Same color and type as the pending annotation: the rects are merged into
                        // it.
                        TextMarkupUtils.mergeRects(pendingAnnotation, rects);
                        showTextMarkupView(pendingAnnotation, false);
                    }
                }

                // Every release clears the selection, whichever branch ran.
                clearSelection();
                return true;
            }

        }

        return false;
    }

    private void clearSelection() {
        touchRect.setEmpty();
        selectionRect.setEmpty();
        selectedRects.clear();
        pageLayout.redraw(false);
        // Also posts an invalidation for the next animation frame so the cleared highlight
        // disappears.
        ViewCompat.postInvalidateOnAnimation(pageLayout);
    }

    @Override
    public void onMatrixChanged(Matrix matrix) {
        // Only screen rects are updated; page rects are fixed by the text selection.
        for (int i = 0, size = selectedRects.size(); i < size; i++) {
            selectedRects.get(i).updateScreenRect(matrix);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // An empty selection rect draws nothing, so after clearSelection only selected text rects,
        // if any, appear.
        canvas.drawRoundRect(selectionRect, cornerRadius, cornerRadius, highlightPaint);

        for (PageRect rect : selectedRects) {
            canvas.drawRoundRect(rect.getScreenRect(), cornerRadius, cornerRadius, highlightPaint);
        }
    }

    @Override
    public boolean finish() {
        // Committing makes the pending annotation part of the rendered page again and saves it.
        commitPendingAnnotation();
        return false;
    }

    @Override
    public boolean recycle() {
        commitPendingAnnotation();
        toolManager.onHandlerRecycled(this);
        return false;
    }

    @Override
    public boolean onBack() {
        commitPendingAnnotation();
        toolManager.onHandlerExited(this);
        return false;
    }

    private static ArrayList<RectF> toRectangles(List<PageRect> pageRects) {
        ArrayList<RectF> rects = new ArrayList<>(pageRects.size());
        for (int i = 0; i < pageRects.size(); i++) {
            // Keeps the page-space rects in the order the selection was sorted into.
            rects.add(pageRects.get(i).getPageRect());
        }
        return rects;
    }

    private void showTextMarkupView(TextMarkupAnnotation annotation, boolean firstAnnotation) {
        // The annotation is prepared for saving before display or persistence.
        annotation.prepareForSave();

        // When the overlay shows a different annotation, the pending state is committed first;
        // that clears textMarkupView, so previousView below is null and the old overlay is left
        // for persistAnnotation to remove.
        if (textMarkupView != null && !annotation.equals(textMarkupView.getAnnotation())) {
            commitPendingAnnotation();
        }

        // The old overlay is removed only when the new one is ready to display, so it stays on
        // screen until its replacement can be drawn.
        final TextMarkupView previousView = textMarkupView;

        textMarkupView = new TextMarkupView(pageLayout.getContext(), annotation);
        textMarkupView.setOnReadyForDisplayCallback(new AnnotationView.OnReadyForDisplayCallback<Annotation>() {
            @Override
            public void onReadyForDisplay(AnnotationView<Annotation> annotationReadyNotifier) {
                if (previousView != null) {
                    pageLayout.removeView(previousView);
                }
            }
        });
        pageLayout.addView(textMarkupView);

        // New annotations are saved right away; merged ones only trigger an update notification.
        if (firstAnnotation) {
            persistAnnotation(annotation, null);
        } else {
            toolManager.getAnnotationManager().notifyAnnotationUpdated(annotation);
        }
    }

    private void persistAnnotation(TextMarkupAnnotation pendingAnnotation, final OverlayView overlayView) {
        // Saves, then rerenders the page; the overlay, if any, is removed only after the page
        // content updates, so the rendered annotation is present before its overlay goes.
        AnnotationPersister.saveAnnotation(document.getInternal(), toolManager.getAnnotationManager(), pendingAnnotation);
        pageLayout.rerender(new PageContentView.PageUpdateListener() {
            @Override
            public void onPageUpdated(PageContentView pageView, int pageIndex) {
                if (overlayView != null) {
                    pageLayout.removeView(overlayView);
                }
                pageLayout.redraw(false);
            }
        });
    }

    private void commitPendingAnnotation() {
        if (pendingAnnotation != null) {
            // Shown before persisting so the rerender includes it.
            pageLayout.getState().showAnnotation(pendingAnnotation);
            persistAnnotation(pendingAnnotation, textMarkupView);
            pendingAnnotation = null;
            // Both are cleared so the next release starts a new pending annotation and overlay.
            textMarkupView = null;
        }
    }
}
