package com.pspdfkit.utils;

import android.graphics.RectF;

/**
 * Width and height in PDF points.
 */
public class Size {
    public final float width;
    public final float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public RectF toRect() {
        return new RectF(0, 0, width, height);
    }
}
