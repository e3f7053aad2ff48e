/*
 * Stand-in for the native engine's security settings of a saved document (not rebuilt here):
 * passwords, key length, permissions and PDF version, which the document editor stand-in writes
 * with Apache PDFBox.
 */
package com.pspdfkit.framework.jni;

import java.util.EnumSet;

public final class NativeDocumentSecurityOptions {
    final String userPassword;
    final String ownerPassword;
    final int keyLength;
    final EnumSet<NativeDocumentPermissions> permissions;
    final NativePDFVersion pdfVersion;

    public NativeDocumentSecurityOptions(String userPassword, String ownerPassword, int keyLength,
                                         EnumSet<NativeDocumentPermissions> permissions, NativePDFVersion pdfVersion) {
        this.userPassword = userPassword;
        this.ownerPassword = ownerPassword;
        this.keyLength = keyLength;
        this.permissions = permissions;
        this.pdfVersion = pdfVersion;
    }
}
