package com.pspdfkit.document.sharing;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.processor.PdfProcessorTask;

/**
 * How a document is shared: the name of the shared file, and whether its annotations go with it.
 */
public class SharingOptions {
    private final String documentName;
    private final PdfProcessorTask.AnnotationProcessingMode annotationProcessingMode;

    /**
     * Both values are kept as given and never checked, so the mode may be null here.
     */
    public SharingOptions(String documentName, PdfProcessorTask.AnnotationProcessingMode annotationProcessingMode) {
        this.documentName = documentName;
        this.annotationProcessingMode = annotationProcessingMode;
    }

    public String getDocumentName() {
        return documentName;
    }

    /**
     * The processing the document needs before it is shared, or null when it goes as it is.
     */
    public PdfProcessorTask getProcessorTask(PdfDocument document) {
        // Built anew on each call from the document passed, so one options object can serve
        // several documents.
        return PdfProcessorTask.forAnnotations(document, annotationProcessingMode);
    }
}
