package com.pspdfkit.document.printing;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.processor.PdfProcessorTask;

/**
 * How a document is printed: the name of the print job, and whether its annotations are printed.
 */
public class PrintOptions {
    private final String documentName;
    private final PdfProcessorTask.AnnotationProcessingMode annotationProcessingMode;

    public PrintOptions(String documentName, PdfProcessorTask.AnnotationProcessingMode annotationProcessingMode) {
        this.documentName = documentName;
        this.annotationProcessingMode = annotationProcessingMode;
    }

    public String getDocumentName() {
        return documentName;
    }

    public PdfProcessorTask.AnnotationProcessingMode getAnnotationProcessingMode() {
        return annotationProcessingMode;
    }

    /**
     * The processing the document needs before it is printed, or null when it prints as it is.
     */
    public PdfProcessorTask getProcessorTask(PdfDocument document) {
        // KEEP gives null, so the document is printed as it is.
        return PdfProcessorTask.forAnnotations(document, annotationProcessingMode);
    }
}
