/*
 * Shows a sharing dialog for a document and, on accept, shares it using the fixed share action and
 * records a "share" event naming that action. show sets the sharing flag and either listener
 * outcome clears it, so it marks an open dialog. The controller returned by each share is kept in
 * sharingController, replacing the previous one.
 */
package com.pspdfkit.framework;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.sharing.DocumentSharingController;
import com.pspdfkit.document.sharing.DocumentSharingManager;
import com.pspdfkit.document.sharing.ShareAction;
import com.pspdfkit.document.sharing.SharingOptions;
import com.pspdfkit.ui.dialog.DocumentSharingDialog;
import com.pspdfkit.ui.dialog.DocumentSharingDialogFactory;

public final class SharingDialogController {

    android.support.v4.app.FragmentActivity activity;

    /**
     * Controller from the latest accepted share; null until one happens.
     */
    DocumentSharingController sharingController;

    final PdfDocument document;

    DocumentSharingDialogFactory dialogFactory;

    final ShareAction shareAction;

    final int requestCode;

    final String title;

    boolean sharing;

    public SharingDialogController(android.support.v4.app.FragmentActivity activity, PdfDocument document, DocumentSharingDialogFactory dialogFactory, ShareAction shareAction, int requestCode, String title) {
        this.activity = activity;
        this.document = document;
        this.dialogFactory = dialogFactory;
        this.shareAction = shareAction;
        this.requestCode = requestCode;
        this.title = title;
    }

    /**
     * Asks how the document is shared; accepting shares it.
     */
    public final void show() {
        // Set before showing; the listener clears it on accept or dismiss.
        sharing = true;
        dialogFactory.createDocumentSharingDialog().show(activity, title, document, createListener());
    }

    final void performShare(SharingOptions sharingOptions) {
        // With a null activity nothing is shared and no event is sent, though the flag was already
        // cleared.
        if (activity != null) {
            sharingController = DocumentSharingManager.shareDocument(activity, document, shareAction, sharingOptions);
            SdkGlobals.getEventStore().event("share")
                    .addProperty("action", shareAction.name())
                    .send();
        }
    }

    final DocumentSharingDialog.SharingDialogListener createListener() {

        return new DocumentSharingDialog.SharingDialogListener() {
            @Override public final void onAccept(SharingOptions sharingOptions) {
                // Cleared before sharing, so the flag is false whether or not the share proceeds.
                sharing = false;
                performShare(sharingOptions);
            }

            @Override public final void onDismiss() {
                sharing = false;
            }
        };
    }
}
