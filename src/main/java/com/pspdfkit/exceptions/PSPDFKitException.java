package com.pspdfkit.exceptions;

/**
 * An error of the viewer library's own use.
 */
public class PSPDFKitException extends RuntimeException {

    /**
     * Extends RuntimeException, so throwing methods need no throws clause.
     */
    public PSPDFKitException(String message) {
        super(message);
    }
}
