package com.pspdfkit.framework;

import android.content.Context;
import android.text.TextUtils;

import com.pspdfkit.R;
import com.pspdfkit.document.PdfDocument;

/**
 * Names of documents as the user sees them.
 */
public final class DocumentTitles {

    /**
     * The title in the document's information, else its file's name without the extension, else
     * a plain word for a document.
     */
    public static String getDocumentTitle(Context context, PdfDocument document) {
        String title = document.getInternal().getNativeDocument().getTitle();
        // Only a file source has a name to fall back on.
        if (TextUtils.isEmpty(title) && document.getDocumentSource().isFileSource()) {
            title = document.getDocumentSource().getFileUri().getLastPathSegment();
            // Case is ignored: "Report.PDF" becomes "Report".
            if (title != null && title.toLowerCase().endsWith(".pdf")) {
                title = title.substring(0, title.length() - 4);
            }
        }
        // An empty file name also falls back to the plain word.
        return TextUtils.isEmpty(title) ? context.getString(R.string.pspdf__document) : title;
    }
}
