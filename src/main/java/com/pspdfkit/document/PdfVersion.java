package com.pspdfkit.document;

/**
 * PDF file format versions.
 */
public enum PdfVersion {
    PDF_1_0,
    PDF_1_1,
    PDF_1_2,
    PDF_1_3,
    PDF_1_4,
    PDF_1_5,
    PDF_1_6,
    PDF_1_7;

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        // The ordinal is the minor version because the constants start at 1.0 and run in order, so
        // PDF_1_4 gives 4. A constant added out of order would break this and
        // getMaxEncryptionKeyLength.
        return ordinal();
    }

    /**
     * The longest encryption key in bits that the version allows: 40 before PDF 1.4, 128 from it.
     */
    public int getMaxEncryptionKeyLength() {
        return ordinal() < 4 ? 40 : 128;
    }
}
