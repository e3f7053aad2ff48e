package com.pspdfkit.framework;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Finds the file behind a URI where there is one.
 */
public final class ContentUriResolver {

    /**
     * The path of a file URI, or the file a content provider names in its data column; null when
     * the provider gives no file.
     */
    public static String resolveFilePath(Context context, Uri uri) {
        // A URI with no scheme is taken as a plain path.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The cursor is closed on every path; a null cursor or no row gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // The provider has no data column.
        }
        return null;
    }

    /**
     * All the stream's bytes.
     */
    public static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    /**
     * A new empty file with the extension in the cache folder; null when none can be made.
     */
    public static String createTempFilePath(Context context, String extension) {
        try {
            // The temp file gets a unique name from "document" and the extension, which is passed
            // without its dot.
            return File.createTempFile("document", "." + extension, context.getCacheDir()).getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Reads until the end of the stream; neither stream is closed, and the caller owns both.
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
    }
}
