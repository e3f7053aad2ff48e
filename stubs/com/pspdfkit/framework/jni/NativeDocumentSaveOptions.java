/*
 * Stand-in for the native engine's save settings (not rebuilt here): the security settings to
 * write, or null to keep the document's own, and whether the save is incremental.
 */
package com.pspdfkit.framework.jni;

public final class NativeDocumentSaveOptions {
    final NativeDocumentSecurityOptions securityOptions;
    final boolean incremental;

    public NativeDocumentSaveOptions(NativeDocumentSecurityOptions securityOptions, boolean incremental) {
        this.securityOptions = securityOptions;
        this.incremental = incremental;
    }
}
