/*
 * Turns a rendered thumbnail bitmap into a ThumbnailDrawable that carries the placeholder it
 * replaces. The last argument is true when more than 50 ms of uptime passed since startTimeMillis,
 * so a render taking 120 ms gives true and one taking 30 ms gives false.
 */
package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import io.reactivex.functions.Function;

final class ThumbnailDrawableMapper implements Function<Object, Object> {
    final ThumbnailGridAdapter adapter;
    final Drawable placeholder;
    final long startTimeMillis;

    ThumbnailDrawableMapper(ThumbnailGridAdapter thumbnailGridAdapter, long startTimeMillis, Drawable placeholder) {
        this.adapter = thumbnailGridAdapter;
        this.startTimeMillis = startTimeMillis;
        this.placeholder = placeholder;
    }

    @Override
    public final Object apply(Object input) {
        Bitmap bitmap = (Bitmap) input;
        return new ThumbnailDrawable(this.adapter.context.getResources(), bitmap, this.placeholder, SystemClock.uptimeMillis() - this.startTimeMillis > 50);
    }
}
