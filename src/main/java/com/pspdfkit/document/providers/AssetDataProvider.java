package com.pspdfkit.document.providers;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * A document in the app's assets.
 */
public class AssetDataProvider implements DataProvider {
    private final String assetPath;

    public AssetDataProvider(String assetPath) {
        this.assetPath = assetPath;
    }

    @Override
    public InputStream openStream(Context context) throws IOException {
        // Each call opens a new stream, which the caller must close.
        return context.getAssets().open(assetPath);
    }
}
