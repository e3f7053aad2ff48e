/*
 * Shows a sharing dialog for a document and, on accept, shares it with one chosen share target's
 * app, recording a "share" event with the target's package name and action. The action is taken
 * from the target at construction, so a target must be given. show sets the sharing flag and both
 * listener outcomes clear it. The controller returned by the sharing manager is kept in
 * sharingController, replacing any earlier one.
 */
package com.pspdfkit.framework;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.sharing.DocumentSharingController;
import com.pspdfkit.document.sharing.DocumentSharingManager;
import com.pspdfkit.document.sharing.ShareAction;
import com.pspdfkit.document.sharing.ShareTarget;
import com.pspdfkit.document.sharing.SharingOptions;
import com.pspdfkit.ui.dialog.DocumentSharingDialog;
import com.pspdfkit.ui.dialog.DocumentSharingDialogFactory;

public final class TargetSharingDialogController {

    public android.support.v4.app.FragmentActivity activity;

    /**
     * Controller from the latest accepted share; null until one happens.
     */
    DocumentSharingController sharingController;

    final PdfDocument document;

    DocumentSharingDialogFactory dialogFactory;

    private final ShareTarget shareTarget;

    final ShareAction shareAction;

    final int requestCode;

    final String title;

    boolean sharing;

    /**
     * shareTarget must be non-null, since its action is read right away.
     */
    public TargetSharingDialogController(android.support.v4.app.FragmentActivity activity, PdfDocument document, DocumentSharingDialogFactory dialogFactory, ShareTarget shareTarget, int requestCode, String title) {
        this.activity = activity;
        this.document = document;
        this.dialogFactory = dialogFactory;
        this.shareTarget = shareTarget;
        // The action is copied from the target, so the action-only share path and its event use
        // the same action.
        this.shareAction = shareTarget.getShareAction();
        this.requestCode = requestCode;
        this.title = title;
    }

    /**
     * Asks how the document is shared; accepting shares it with the target's app.
     */
    public final void show() {
        // Set before showing; cleared by either listener outcome.
        sharing = true;
        dialogFactory.createDocumentSharingDialog().show(activity, title, document, createListener());
    }

    /**
     * Does nothing when the activity is null.
     */
    final void performShare(SharingOptions sharingOptions) {
        if (activity != null) {
            // With a target, the document goes to that target's app and the event also records its
            // package name; otherwise it is shared by action alone.
            if (shareTarget != null) {
                sharingController = DocumentSharingManager.shareDocument(activity, document, shareTarget, sharingOptions);
                SdkGlobals.getEventStore().event("share")
                        .addProperty("package_name", shareTarget.getPackageName())
                        .addProperty("action", shareTarget.getShareAction().name())
                        .send();
            } else {
                sharingController = DocumentSharingManager.shareDocument(activity, document, shareAction, sharingOptions);
                SdkGlobals.getEventStore().event("share")
                        .addProperty("action", shareAction.name())
                        .send();
            }
        }
    }

    final DocumentSharingDialog.SharingDialogListener createListener() {

        return new DocumentSharingDialog.SharingDialogListener() {
            @Override public final void onAccept(SharingOptions sharingOptions) {
                // Cleared first, so the flag is false even when performShare skips sharing.
                sharing = false;
                performShare(sharingOptions);
            }

            @Override public final void onDismiss() {
                sharing = false;
            }
        };
    }
}
