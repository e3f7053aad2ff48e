package com.pspdfkit.ui.dialog;

import android.content.Context;

import com.pspdfkit.R;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.printing.PrintOptions;
import com.pspdfkit.document.processor.PdfProcessorTask;

/**
 * Asks how a document is printed.
 */
public class DocumentPrintDialog extends DocumentOptionsDialog {

    public interface PrintDialogListener {
        void onAccept(PrintOptions printOptions);

        void onDismiss();
    }

    /**
     * Set by each show call; the callbacks reach the listener of the latest show.
     */
    private PrintDialogListener listener;

    public void show(Context context, String title, PdfDocument document, PrintDialogListener listener) {
        this.listener = listener;
        // The accept button reads the print label.
        show(context, title, R.string.pspdf__print, document);
    }

    @Override
    void onAccept(String documentName, PdfProcessorTask.AnnotationProcessingMode annotationProcessingMode) {
        listener.onAccept(new PrintOptions(documentName, annotationProcessingMode));
    }

    @Override
    void onDismiss() {
        listener.onDismiss();
    }
}
