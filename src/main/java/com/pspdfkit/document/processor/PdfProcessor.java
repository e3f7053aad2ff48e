package com.pspdfkit.document.processor;

/**
 * Processes documents with the engine.
 */
public final class PdfProcessor {

    /**
     * How far processing has come: the page being processed of the total.
     */
    public static final class ProcessorProgress {
        public final int pagesProcessed;
        public final int totalPages;

        public ProcessorProgress(int pagesProcessed, int totalPages) {
            this.pagesProcessed = pagesProcessed;
            this.totalPages = totalPages;
        }
    }
}
