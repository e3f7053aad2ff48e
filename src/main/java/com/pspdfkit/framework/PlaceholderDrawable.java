package com.pspdfkit.framework;

import android.graphics.drawable.ColorDrawable;

/**
 * A thumbnail's paper colour at its size, shown until the page is rendered.
 */
public final class PlaceholderDrawable extends ColorDrawable {
    private final int width;
    private final int height;

    public PlaceholderDrawable(int color, int width, int height) {
        super(color);
        this.width = width;
        this.height = height;
    }

    /**
     * A plain ColorDrawable has no intrinsic size, so these report the thumbnail's size for
     * layout.
     */
    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }
}
