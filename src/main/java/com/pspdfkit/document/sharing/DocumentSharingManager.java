package com.pspdfkit.document.sharing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.FragmentActivity;

import com.pspdfkit.document.PdfDocument;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares documents with other apps.
 */
public final class DocumentSharingManager {

    /**
     * Shares the document with the app that the user picks for the action.
     */
    public static DocumentSharingController shareDocument(FragmentActivity activity, PdfDocument document,
                                                          ShareAction shareAction, SharingOptions options) {
        // An action shares through the chooser, titled with the document name.
        return new DocumentSharingController(activity, document, options, new Intent(toIntentAction(shareAction)), true);
    }

    /**
     * Shares the document with the target's app.
     */
    public static DocumentSharingController shareDocument(FragmentActivity activity, PdfDocument document,
                                                          ShareTarget shareTarget, SharingOptions options) {
        // A target names its activity directly, so no chooser is shown.
        Intent intent = new Intent(toIntentAction(shareTarget.getShareAction()))
                .setClassName(shareTarget.getPackageName(), shareTarget.getActivityName());
        return new DocumentSharingController(activity, document, options, intent, false);
    }

    /**
     * The apps that take a PDF for the action.
     */
    public static List<ShareTarget> getShareTargets(Context context, ShareAction shareAction) {
        // The query uses the same action and PDF type that the controller puts on the intent it
        // sends.
        Intent intent = new Intent(toIntentAction(shareAction)).setType("application/pdf");
        List<ShareTarget> targets = new ArrayList<>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            targets.add(new ShareTarget(shareAction, info.activityInfo.packageName, info.activityInfo.name,
                    String.valueOf(info.loadLabel(context.getPackageManager()))));
        }
        return targets;
    }

    private static String toIntentAction(ShareAction shareAction) {
        // Every action other than SEND maps to VIEW.
        return shareAction == ShareAction.SEND ? Intent.ACTION_SEND : Intent.ACTION_VIEW;
    }

    /**
     * Shares the text through the system's chooser.
     */
    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // NEW_TASK is needed because the context may not be an activity. The chooser gets no
        // title.
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
