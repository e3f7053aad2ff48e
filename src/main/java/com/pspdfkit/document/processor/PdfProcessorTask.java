package com.pspdfkit.document.processor;

import com.pspdfkit.document.PdfDocument;

/**
 * What to do to a document when it is processed into a new file: keep its annotations or leave
 * them out.
 */
public final class PdfProcessorTask {

    public enum AnnotationProcessingMode {
        KEEP,
        DELETE
    }

    /**
     * These fields are package-private so PdfProcessor can read them.
     */
    final PdfDocument document;
    final AnnotationProcessingMode annotationProcessingMode;

    public PdfProcessorTask(PdfDocument document, AnnotationProcessingMode annotationProcessingMode) {
        this.document = document;
        this.annotationProcessingMode = annotationProcessingMode;
    }

    /**
     * The task that processes the document's annotations so, or null where they are kept.
     */
    public static PdfProcessorTask forAnnotations(PdfDocument document, AnnotationProcessingMode annotationProcessingMode) {
        // A null task tells callers to copy the document unchanged instead of processing it.
        return annotationProcessingMode == AnnotationProcessingMode.KEEP ? null : new PdfProcessorTask(document, annotationProcessingMode);
    }
}
