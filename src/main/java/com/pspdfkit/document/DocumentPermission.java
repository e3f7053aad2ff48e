package com.pspdfkit.document;

/**
 * Permissions a PDF document grants, in the order of their bits in the PDF permission flags.
 * Converted to and from NativeDocumentPermissions by ordinal, so both keep the same order.
 */
public enum DocumentPermission {
    /** Copying or extracting text and graphics. */
    EXTRACT,
    /** Adding or changing annotations and filling in forms. */
    ANNOTATIONS_AND_FORMS,
    /** Filling in existing form fields. */
    FILL_FORMS
}
