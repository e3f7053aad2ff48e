package com.pspdfkit.listeners;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;

/**
 * Told of the shown document: loading, saving, clicks, page changes and zoom.
 */
public interface DocumentListener {
    void onDocumentLoaded(PdfDocument document);

    void onDocumentLoadFailed(Throwable exception);

    /**
     * Asked before saving. SimpleDocumentListener and PdfActivity both return true, letting the
     * save go on.
     */
    boolean onDocumentSave(PdfDocument document, DocumentSaveOptions documentSaveOptions);

    void onDocumentSaved(PdfDocument document);

    void onDocumentSaveFailed(PdfDocument document, Throwable exception);

    /**
     * PdfActivity returns false here. It returns true from onDocumentClick only when it toggled
     * its bars.
     */
    boolean onPageClick(PdfDocument document, int pageIndex, MotionEvent event, PointF pagePosition, Annotation clickedAnnotation);

    boolean onDocumentClick();

    void onPageChanged(PdfDocument document, int pageIndex);

    void onDocumentZoomed(PdfDocument document, int pageIndex, float scaleFactor);
}
