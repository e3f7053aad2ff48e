package com.pspdfkit.ui.dialog;

/**
 * Makes the dialog that asks how a document is printed.
 */
public interface DocumentPrintDialogFactory {
    /**
     * Each dialog it returns keeps the listener passed to its latest show call.
     */
    DocumentPrintDialog createDocumentPrintDialog();
}
