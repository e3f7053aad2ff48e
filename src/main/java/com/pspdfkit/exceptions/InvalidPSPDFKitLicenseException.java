package com.pspdfkit.exceptions;

/**
 * The licence does not allow what was asked.
 */
public class InvalidPSPDFKitLicenseException extends PSPDFKitException {

    public InvalidPSPDFKitLicenseException(String message) {
        super(message);
    }
}
