package com.pspdfkit.document.sharing;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the documents that the viewer shares, from its folder in the app's cache, to the apps
 * that were given the right to read them. Its authority is the one the manifest declares.
 */
public class DocumentSharingProvider extends ContentProvider {

    public static File getSharedFilesDirectory(Context context) {
        // Every shared file lives directly in this folder.
        return new File(context.getCacheDir(), "sharing");
    }

    public static Uri getUriForFile(Context context, File file) {
        try {
            String authority = context.getPackageManager()
                    .getProviderInfo(new ComponentName(context, DocumentSharingProvider.class), 0).authority;
            // Only the file's name goes into the uri, so only files directly in the shared folder
            // can be addressed. getFile maps the name back.
            return new Uri.Builder().scheme("content").authority(authority).appendPath(file.getName()).build();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("DocumentSharingProvider is not in the manifest", e);
        }
    }

    /**
     * A new empty file in the shared folder for an app to write to, such as a camera's picture;
     * null where it cannot be made.
     */
    public static Uri createTemporaryFile(Context context, String prefix, String suffix) {
        try {
            File directory = getSharedFilesDirectory(context);
            directory.mkdirs();
            // File.createTempFile needs a prefix of at least three characters and throws
            // IllegalArgumentException otherwise. A null suffix gives ".tmp".
            return getUriForFile(context, File.createTempFile(prefix, suffix, directory));
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean deleteTemporaryFile(Context context, Uri uri) {
        // This returns false when there is no such file.
        return new File(getSharedFilesDirectory(context), uri.getLastPathSegment()).delete();
    }

    /**
     * Throws where the manifest does not declare the provider, which the purpose needs.
     */
    public static void checkProviderConfiguration(Context context, String purpose) {
        try {
            context.getPackageManager().getProviderInfo(new ComponentName(context, DocumentSharingProvider.class), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("DocumentSharingProvider must be in the manifest for " + purpose, e);
        }
    }

    private File getFile(Uri uri) {
        return new File(getSharedFilesDirectory(getContext()), uri.getLastPathSegment());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The caller's mode is honoured, so an app given a temporary file's uri can write to it.
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * The shared file's name and size, as the receiving app asks for them.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = getFile(uri);
        // The projection is ignored, and both columns are always returned. The cursor is empty
        // when the file is gone.
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        if (file.exists()) {
            cursor.addRow(new Object[]{file.getName(), file.length()});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "application/pdf";
    }

    // Shared files are only read.

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
