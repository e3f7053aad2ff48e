package com.pspdfkit.ui.dialog;

import android.content.Context;

import com.pspdfkit.R;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.processor.PdfProcessorTask;
import com.pspdfkit.document.sharing.SharingOptions;

/**
 * Asks how a document is shared.
 */
public class DocumentSharingDialog extends DocumentOptionsDialog {

    public interface SharingDialogListener {
        void onAccept(SharingOptions sharingOptions);

        void onDismiss();
    }

    /**
     * Set by each show call; the callbacks reach the listener of the latest show.
     */
    private SharingDialogListener listener;

    public void show(Context context, String title, PdfDocument document, SharingDialogListener listener) {
        this.listener = listener;
        // The accept button reads the share label.
        show(context, title, R.string.pspdf__share, document);
    }

    @Override
    void onAccept(String documentName, PdfProcessorTask.AnnotationProcessingMode annotationProcessingMode) {
        listener.onAccept(new SharingOptions(documentName, annotationProcessingMode));
    }

    @Override
    void onDismiss() {
        listener.onDismiss();
    }
}
