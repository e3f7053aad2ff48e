package com.pspdfkit.document.printing;

import android.content.Context;
import android.os.Build;
import android.print.PrintManager;
import android.support.v4.app.FragmentActivity;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.PdfPrintAdapter;

/**
 * Printing of documents through the platform's print service (API 19 and later).
 */
public final class DocumentPrintManager {
    /**
     * The instance holds no state, so one is shared.
     */
    private static final DocumentPrintManager INSTANCE = new DocumentPrintManager();

    private DocumentPrintManager() {
    }

    public static DocumentPrintManager get() {
        return INSTANCE;
    }

    public boolean isPrintingAvailable(PdfActivityConfiguration configuration) {
        // KITKAT is API 19, the first level with the platform's PrintManager.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public boolean isPrintingEnabled(PdfActivityConfiguration configuration, PdfDocument document) {
        // Printing is never enabled without a document.
        return isPrintingAvailable(configuration) && document != null;
    }

    /**
     * Hands the document to the platform's print service as a print job under the options' name.
     */
    public void print(FragmentActivity activity, PdfDocument document, PrintOptions options) {
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        // Null print attributes leave the print settings at the print service's defaults.
        printManager.print(options.getDocumentName(), new PdfPrintAdapter(activity, document, options, null, null), null);
    }
}
