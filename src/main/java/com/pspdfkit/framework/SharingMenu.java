package com.pspdfkit.framework;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.pspdfkit.R;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.printing.DocumentPrintManager;
import com.pspdfkit.document.sharing.DocumentSharingManager;
import com.pspdfkit.document.sharing.ShareAction;
import com.pspdfkit.document.sharing.ShareTarget;
import com.pspdfkit.ui.dialog.DocumentPrintDialog;
import com.pspdfkit.ui.dialog.DocumentPrintDialogFactory;
import com.pspdfkit.ui.dialog.DocumentSharingDialog;
import com.pspdfkit.ui.dialog.DocumentSharingDialogFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The viewer's share menu: printing where the print manager allows it, and where sharing is on,
 * sharing with an app the user picks or with one of the apps that take a PDF.
 */
public final class SharingMenu {
    private static final int SHARE_REQUEST_CODE = 0;

    private static final DocumentSharingDialogFactory SHARING_DIALOG = new DocumentSharingDialogFactory() {
        @Override
        public DocumentSharingDialog createDocumentSharingDialog() {
            return new DocumentSharingDialog();
        }
    };

    private static final DocumentPrintDialogFactory PRINT_DIALOG = new DocumentPrintDialogFactory() {
        @Override
        public DocumentPrintDialog createDocumentPrintDialog() {
            return new DocumentPrintDialog();
        }
    };

    public static void show(final FragmentActivity activity, final PdfDocument document, PdfActivityConfiguration configuration) {
        // The items run: print if allowed, share if sharing is on, then one item for each target.
        final List<String> items = new ArrayList<>();
        final boolean printing = DocumentPrintManager.get().isPrintingEnabled(configuration, document);
        if (printing) {
            items.add(activity.getString(R.string.pspdf__print));
        }
        // Targets are looked up only when sharing is on; otherwise none are listed.
        final List<ShareTarget> targets = configuration.isShareEnabled()
                ? DocumentSharingManager.getShareTargets(activity, ShareAction.SEND) : new ArrayList<ShareTarget>();
        if (configuration.isShareEnabled()) {
            items.add(activity.getString(R.string.pspdf__share));
        }
        for (ShareTarget target : targets) {
            items.add(activity.getString(R.string.pspdf__share_with, target.getLabel()));
        }
        new AlertDialog.Builder(activity)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String item = items.get(which);
                        // Index into targets. Example: with printing and three targets, the items
                        // are Print, Share, A, B, C; item 3 gives target 1, B.
                        int target = which - (printing ? 2 : 1);
                        if (printing && which == 0) {
                            new PrintDialogController(activity, document, PRINT_DIALOG, 0, item).show();
                        } else if (target < 0) {
                            // The tapped item's text is passed on along with the document.
                            new SharingDialogController(activity, document, SHARING_DIALOG, ShareAction.SEND,
                                    SHARE_REQUEST_CODE, item).show();
                        } else {
                            new TargetSharingDialogController(activity, document, SHARING_DIALOG, targets.get(target),
                                    SHARE_REQUEST_CODE, item).show();
                        }
                    }
                })
                .show();
    }
}
