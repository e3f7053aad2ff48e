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

/**
 * Serves the documents that the viewer shares, from its folder in the app's cache, to the apps
 * that were given the right to read them. Its authority is the one the manifest declares.
 */
public class DocumentSharingProvider extends ContentProvider {

    public static File getSharedFilesDirectory(Context context) {
        return new File(context.getCacheDir(), "sharing");
    }

    public static Uri getUriForFile(Context context, File file) {
        try {
            String authority = context.getPackageManager()
                    .getProviderInfo(new ComponentName(context, DocumentSharingProvider.class), 0).authority;
            return new Uri.Builder().scheme("content").authority(authority).appendPath(file.getName()).build();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("DocumentSharingProvider is not in the manifest", e);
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
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * The shared file's name and size, as the receiving app asks for them.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = getFile(uri);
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
