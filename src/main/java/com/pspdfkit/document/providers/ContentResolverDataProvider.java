package com.pspdfkit.document.providers;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * A document that a content provider serves.
 */
public class ContentResolverDataProvider implements DataProvider {
    private final Uri uri;

    public ContentResolverDataProvider(Uri uri) {
        this.uri = uri;
    }

    @Override
    public InputStream openStream(Context context) throws IOException {
        InputStream stream = context.getContentResolver().openInputStream(uri);
        // A content resolver may return null instead of throwing. That case becomes an
        // IOException, so callers have a single failure path.
        if (stream == null) {
            throw new IOException("Cannot read " + uri);
        }
        return stream;
    }
}
