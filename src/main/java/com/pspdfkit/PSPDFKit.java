package com.pspdfkit;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

/**
 * Entry points of the viewer library.
 */
public final class PSPDFKit {

    private PSPDFKit() {
    }

    /**
     * Only local documents open: files (the app's assets among them) and content providers.
     */
    public static boolean isOpenableUri(Context context, Uri uri) {
        // A URI with no scheme counts as a local path; any other scheme, such as http, is refused.
        String scheme = uri.getScheme();
        return scheme == null || ContentResolver.SCHEME_FILE.equals(scheme) || ContentResolver.SCHEME_CONTENT.equals(scheme);
    }
}
