/*
 * Stand-in for the native engine's document permission enum (not rebuilt here). Same order as
 * com.pspdfkit.document.DocumentPermission, which Converters maps by ordinal.
 */
package com.pspdfkit.framework.jni;

public enum NativeDocumentPermissions {
    EXTRACT,
    ANNOTATIONS_AND_FORMS,
    FILL_FORMS
}
