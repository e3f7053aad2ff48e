package com.pspdfkit.exceptions;

/**
 * Thrown when a feature is used that the licence does not include.
 */
public class InvalidPSPDFKitLicenseException extends PSPDFKitException {

    /**
     * Unchecked like its parent, so callers need not declare it.
     */
    public InvalidPSPDFKitLicenseException(String message) {
        super(message);
    }
}
