package com.pspdfkit.listeners;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;

/**
 * A document listener that does nothing, for listeners of a few of its calls.
 */
public class SimpleDocumentListener implements DocumentListener {
    /**
     * Every void call is empty, so a subclass overrides only the calls it needs and need not call
     * super.
     */
    @Override
    public void onDocumentLoaded(PdfDocument document) {
    }

    @Override
    public void onDocumentLoadFailed(Throwable exception) {
    }

    /**
     * Returns true: the save goes on.
     */
    @Override
    public boolean onDocumentSave(PdfDocument document, DocumentSaveOptions documentSaveOptions) {
        return true;
    }

    @Override
    public void onDocumentSaved(PdfDocument document) {
    }

    @Override
    public void onDocumentSaveFailed(PdfDocument document, Throwable exception) {
    }

    /**
     * Both click calls return false, so this listener takes no click.
     */
    @Override
    public boolean onPageClick(PdfDocument document, int pageIndex, MotionEvent event, PointF pagePosition, Annotation clickedAnnotation) {
        return false;
    }

    @Override
    public boolean onDocumentClick() {
        return false;
    }

    @Override
    public void onPageChanged(PdfDocument document, int pageIndex) {
    }

    @Override
    public void onDocumentZoomed(PdfDocument document, int pageIndex, float scaleFactor) {
    }
}
