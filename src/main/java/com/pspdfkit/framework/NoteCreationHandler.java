/*
 * Creates a note annotation where the user taps a page, placing a 32-unit square centered on the
 * tap in PDF coordinates. attach must run first: it records the page layout, event bus, document
 * and page index that onTouchEvent later reads. A touch-down stores the raw screen position. A
 * touch-up within touch slop of that position builds the note, applies the preferred icon and
 * color, and adds it to the document on an I/O thread. When the add completes on the main thread,
 * the note is added to the page editor, editing mode is entered and the annotation editor is
 * shown.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.events.Commands;
import com.pspdfkit.events.EventBus;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Handles note creation on user tap.
 */
public final class NoteCreationHandler implements AnnotationToolHandler {

    final ToolManager controller;
    @Nullable PageLayout pageLayout;
    @Nullable EventBus eventBus;

    @NonNull PdfDocument document;
    private int pageIndex;

    private Context context;
    /**
     * Raw screen coordinates of the last touch-down, or null when no down is pending. Raw
     * coordinates keep the slop test tied to finger travel rather than to the page view's own
     * coordinates.
     */
    private Point downPoint;

    public NoteCreationHandler(ToolManager controller) {
        this.controller = controller;
        this.context = controller.getContext();
    }

    @Override
    public void attach(@NonNull PageHost pageHost, @NonNull final EventBus eventBus) {
        pageLayout = pageHost.getParentView();
        this.eventBus = eventBus;

        // Document and page index are cached here because onTouchEvent uses them to build and
        // store the note.
        document = pageLayout.getState().document;
        pageIndex = pageLayout.getState().pageIndex;
        controller.onHandlerAttached(this);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent motionEvent) {
        // Creating a note on GestureUp.
        boolean consumed = false;
        // A note is created only when a down was recorded and the finger stayed within touch slop
        // of it, so a pan, or an up with no recorded down, creates nothing.
        if (MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_UP && downPoint != null && !ViewUtils.isBeyondTouchSlop(context, downPoint.x, downPoint.y, (int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
            consumed = true;

            final RectF notePoint = new RectF(motionEvent.getX(), motionEvent.getY(),
                                              motionEvent.getX(), motionEvent.getY());
            // The zero-size rect at the tap is mapped from view into page coordinates before it is
            // grown, so the 16-unit inset is in PDF units. For example, a tap that maps to x=100
            // yields left 84 and right 116.
            MatrixUtils.mapRectInverseNormalized(notePoint, pageLayout.getPdfToViewTransformation(null));

            // Grow the tapped point by the icon radius on every side.
            final int iconRadius = 16;
            notePoint.inset(-iconRadius, -iconRadius);

            // Initialize annotation with default icon.
            String icon = controller.getFragment().getAnnotationPreferences().getNoteAnnotationIcon(AnnotationType.NOTE);

            final NoteAnnotation annotation = new NoteAnnotation(pageIndex, notePoint, "", icon);

            // Notify the controller of the created annotation.
            controller.onAnnotationCreated(annotation);

            // The color is set before the asynchronous add, so the stored annotation carries the
            // preferred note color.
            annotation.setColor(controller.getFragment().getAnnotationPreferences().getColor(AnnotationType.NOTE));

            Completable addAnnotation = document.getInternal().annotationProvider.addAnnotationToPageAsync(annotation);
            SdkGlobals.ensureInitialized();
            // The add runs on an I/O thread, while the callbacks are delivered on the main thread,
            // where the page editor and fragment are touched.
            addAnnotation
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletionListener() {
                    @Override
                    public void onComplete() {
                        pageLayout.getPageEditor().addAnnotations(new Annotation[]{annotation});
                        controller.getFragment().enterAnnotationEditingMode(annotation);
                        eventBus.post(new Commands.ShowAnnotationEditor(annotation, true));
                        SdkGlobals.getEventStore()
                                .event("create_annotation")
                                .addAnnotationData(annotation)
                                .send();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        PdfLog.error(2, "NoteCreationHandler", throwable, "Failed to create note annotation.");
                        controller.onError(throwable);
                    }
                });

            // Clearing the down point means a second up without a new down cannot create another
            // note.
            downPoint = null;
        } else if (MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN) {
            consumed = true;
            // We keep track of the down point to check if the user is panning or not,
            // because note creation is done on GestureUp.
            downPoint = new Point((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
        }
        return consumed;
    }

    @Override
    public boolean onLongPress() {
        controller.showLongPressMenu(this);
        return false;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {

    }

    @Override
    public void onMatrixChanged(Matrix matrix) {
        // no-op
    }

    @Override
    public boolean isPassThrough() {
        return false;
    }

    @Override
    public boolean onBack() {
        controller.onHandlerExited(this);
        return false;
    }

    @NonNull
    @Override
    public InteractionMode getMode() {
        return InteractionMode.NOTE_ANNOTATIONS;
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.NOTE;
    }
}
