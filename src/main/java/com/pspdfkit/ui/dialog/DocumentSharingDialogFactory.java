package com.pspdfkit.ui.dialog;

/**
 * Makes the dialog that asks how a document is shared.
 */
public interface DocumentSharingDialogFactory {
    /**
     * Each dialog it returns keeps the listener passed to its latest show call.
     */
    DocumentSharingDialog createDocumentSharingDialog();
}
