package com.pspdfkit.document;

import java.util.EnumSet;

/**
 * How a document is saved: the password and permissions it is saved with, its PDF version, and
 * whether only the changes are appended to the file.
 */
public class DocumentSaveOptions {
    private final String password;
    private final EnumSet<DocumentPermission> permissions;
    /**
     * This is the only field that can change after construction.
     */
    private boolean incremental;
    private final PdfVersion pdfVersion;

    /**
     * The permission set is kept as given, not copied, so later changes to it show through these
     * options and through getPermissions.
     */
    public DocumentSaveOptions(String password, EnumSet<DocumentPermission> permissions, boolean incremental, PdfVersion pdfVersion) {
        this.password = password;
        this.permissions = permissions;
        this.incremental = incremental;
        this.pdfVersion = pdfVersion;
    }

    public String getPassword() {
        return password;
    }

    public EnumSet<DocumentPermission> getPermissions() {
        return permissions;
    }

    public boolean isIncremental() {
        return incremental;
    }

    public void setIncremental(boolean incremental) {
        this.incremental = incremental;
    }

    public PdfVersion getPdfVersion() {
        return pdfVersion;
    }
}
