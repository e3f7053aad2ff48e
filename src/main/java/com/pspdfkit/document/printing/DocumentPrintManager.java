package com.pspdfkit.document.printing;

import android.os.Build;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.PdfDocument;

/**
 * Printing of documents through the platform's print service (API 19 and later).
 */
public final class DocumentPrintManager {
    private static final DocumentPrintManager INSTANCE = new DocumentPrintManager();

    private DocumentPrintManager() {
    }

    public static DocumentPrintManager get() {
        return INSTANCE;
    }

    public boolean isPrintingAvailable(PdfActivityConfiguration configuration) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public boolean isPrintingEnabled(PdfActivityConfiguration configuration, PdfDocument document) {
        return isPrintingAvailable(configuration) && document != null;
    }
}
