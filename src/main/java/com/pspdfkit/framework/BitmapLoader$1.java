package com.pspdfkit.framework;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Callable that runs loadImageData with the captured context, uri and rotation. It blocks and
 * throws IOException.
 */
public final class BitmapLoader$1 implements Callable {
    final Context val$context;

    final int val$imageRotationDegrees;

    final Uri val$uri;

    public BitmapLoader$1(Context context, Uri uri, int i) {
        this.val$context = context;
        this.val$uri = uri;
        this.val$imageRotationDegrees = i;
    }

    @Override
    public final Object call() throws IOException {
        return BitmapLoader.loadImageData(this.val$context, this.val$uri, this.val$imageRotationDegrees);
    }
}
