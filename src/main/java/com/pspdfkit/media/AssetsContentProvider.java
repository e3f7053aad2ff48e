package com.pspdfkit.media;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the app's assets to the media views: content://authority/path reads the asset at path.
 * Its authority is the one the manifest declares.
 */
public class AssetsContentProvider extends ContentProvider {

    public static Uri getAuthority(Context context) {
        try {
            // The authority comes from this class's manifest entry, so it is written in one place
            // only.
            String authority = context.getPackageManager()
                    .getProviderInfo(new ComponentName(context, AssetsContentProvider.class), 0).authority;
            return new Uri.Builder().scheme("content").authority(authority).build();
        } catch (PackageManager.NameNotFoundException e) {
            // A missing declaration is a setup error, so it is thrown unchecked to the caller.
            throw new IllegalStateException("AssetsContentProvider is not declared in the manifest", e);
        }
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            return getContext().getAssets().openFd(uri.getPath().substring(1));
        } catch (IOException e) {
            // The IOException is wrapped because openAssetFile may only throw
            // FileNotFoundException.
            throw new FileNotFoundException(uri + ": " + e.getMessage());
        }
    }

    @Override
    public boolean onCreate() {
        // There is nothing to set up; true reports that the provider loaded.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    // The assets are only read.

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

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
