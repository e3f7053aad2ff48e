package com.pspdfkit.framework;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

/**
 * A rendered thumbnail; one that took a while fades in over its placeholder.
 */
public final class ThumbnailDrawable extends TransitionDrawable {
    private static final int FADE_DURATION = 150;

    public ThumbnailDrawable(Resources resources, Bitmap bitmap, Drawable placeholder, boolean fadeIn) {
        // Layer 0 is the placeholder, layer 1 the rendered bitmap.
        super(new Drawable[]{placeholder, new BitmapDrawable(resources, bitmap)});
        // With cross-fade, the placeholder fades out instead of staying under transparent parts of
        // the bitmap.
        setCrossFadeEnabled(true);
        // A duration of 0 shows the bitmap at once; otherwise it fades in over 150 ms.
        startTransition(fadeIn ? FADE_DURATION : 0);
    }
}
