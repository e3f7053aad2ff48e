/*
 * Stand-in for the native engine's licence feature enum (not rebuilt here): the features the
 * viewer asks the licence about.
 */
package com.pspdfkit.framework.jni;

public enum NativeLicenseFeatures {
    ANNOTATION_EDITING,
    ACRO_FORMS,
    TEXT_SELECTION,
    INDEXED_FTS,
    PDF_CREATION,
    DOCUMENT_EDITING
}
