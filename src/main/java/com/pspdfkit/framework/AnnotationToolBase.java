package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.events.EventBus;
import com.pspdfkit.framework.views.page.PageLayout;

/**
 * A tool that places an annotation where the page is tapped (stamps, images, signatures).
 */
public abstract class AnnotationToolBase implements AnnotationToolHandler {
    protected final ToolManager controller;
    protected final Context context;
    protected PdfDocument document;
    protected int pageIndex;
    protected PageLayout pageLayout;
    private final GestureHelper gestureHelper;

    protected AnnotationToolBase(ToolManager controller) {
        this.controller = controller;
        this.context = controller.getContext();
        this.gestureHelper = new GestureHelper(context, new GestureHelper.GestureCallback() {
            @Override
            public boolean onDown(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                onTap(event.getX(), event.getY());
                return true;
            }
        });
    }

    @Override
    public void attach(PageHost pageHost, EventBus eventBus) {
        // The document and page are read once, at attach, so the tool stays bound to that page.
        pageLayout = pageHost.getParentView();
        document = pageLayout.getState().document;
        pageIndex = pageLayout.getState().pageIndex;
        controller.onHandlerAttached(this);
    }

    /**
     * A tap at the point of the page view.
     */
    public abstract void onTap(float x, float y);

    /**
     * The tool leaves the page; startedNewHandler tells whether another tool follows.
     */
    public void onDismiss(boolean startedNewHandler) {
    }

    /**
     * Hands the created annotation to its page's annotation provider; what the tool showed for it,
     * such as a picker, goes.
     */
    protected void handleCreatedAnnotation(Annotation annotation) {
        controller.addAnnotationToPage(annotation);
        // False tells onDismiss that no other tool follows.
        onDismiss(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureHelper.onTouchEvent(event);
    }

    @Override
    public void onMatrixChanged(Matrix matrix) {
    }

    @Override
    public void onDraw(Canvas canvas) {
    }

    @Override
    public boolean recycle() {
        // Recycle and back both dismiss what the tool shows before telling the controller.
        onDismiss(false);
        controller.onHandlerRecycled(this);
        return false;
    }

    @Override
    public boolean onBack() {
        onDismiss(false);
        controller.onHandlerExited(this);
        return false;
    }
}
