/*
 * Shows a print dialog for a document, and on accept prints it with the chosen options and records
 * a "print" event carrying the annotation processing mode's name. show sets the printing flag and
 * both listener outcomes clear it, so it is true only while the dialog is open.
 */
package com.pspdfkit.framework;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.printing.DocumentPrintManager;
import com.pspdfkit.document.printing.PrintOptions;
import com.pspdfkit.ui.dialog.DocumentPrintDialog;
import com.pspdfkit.ui.dialog.DocumentPrintDialogFactory;

public final class PrintDialogController {

    public android.support.v4.app.FragmentActivity activity;

    final PdfDocument document;

    DocumentPrintDialogFactory dialogFactory;

    final int printFlags;

    final String title;

    boolean printing;

    public PrintDialogController(android.support.v4.app.FragmentActivity activity, PdfDocument document, DocumentPrintDialogFactory dialogFactory, int printFlags, String title) {
        this.activity = activity; this.document = document; this.dialogFactory = dialogFactory; this.printFlags = printFlags; this.title = title;
    }

    /**
     * Asks how the document is printed; accepting prints it.
     */
    public final void show() {
        // Set before showing, so the flag covers the dialog's whole life.
        printing = true;
        dialogFactory.createDocumentPrintDialog().show(activity, title, document, createListener(activity));
    }

    /**
     * The listener prints with the activity passed in here, not with the field.
     */
    final DocumentPrintDialog.PrintDialogListener createListener(final android.support.v4.app.FragmentActivity activity) {

        return new DocumentPrintDialog.PrintDialogListener() {
            @Override public final void onAccept(PrintOptions options) {
                printing = false;
                // Prints with the options picked in the dialog; the event's processing_mode
                // property is that option's enum name.
                DocumentPrintManager.get().print(activity, document, options);
                SdkGlobals.getEventStore().event("print")
                        .addProperty("processing_mode", options.getAnnotationProcessingMode().name())
                        .send();
            }
            @Override public final void onDismiss() {
                printing = false;
            }
        };
    }
}
