/*
 * Mutable stamp placement settings, defaulting to a 250x250 stamp, a kept aspect ratio and a
 * 32-unit minimum per side.
 */
package com.pspdfkit.framework;

import android.content.Context;

public final class StampPlacementOptions {
    public final Context context;
    float minWidth = 32.0f;
    float minHeight = 32.0f;
    public boolean keepAspectRatio = true;
    public float stampWidth = 250.0f;
    public float stampHeight = 250.0f;

    public StampPlacementOptions(Context context) {
        this.context = context;
    }
}
