package com.pspdfkit.document.processor;

import com.pspdfkit.exceptions.PSPDFKitException;

/**
 * An error the engine reported while processing a document.
 */
public class PdfProcessorException extends PSPDFKitException {

    /**
     * Only the engine's message is kept; no cause is attached.
     */
    public PdfProcessorException(String message) {
        super(message);
    }
}
