/*
 * Holds two rectangles whose edges add up: each edge getter sums the matching edge of first and
 * second. Width and height are the absolute span of those summed edges; for example, lefts 10 and
 * 2 with rights 50 and 3 give width 41.
 */
package com.pspdfkit.framework;

import android.graphics.RectF;

public final class RectFPair {
    RectF first = new RectF();
    RectF second = new RectF();

    public final float getWidth() {
        return Math.abs((this.first.right + this.second.right) - (this.first.left + this.second.left));
    }

    public final float getHeight() {
        return Math.abs((this.first.top + this.second.top) - (this.first.bottom + this.second.bottom));
    }

    public final float getLeft() {
        return this.first.left + this.second.left;
    }

    public final float getRight() {
        return this.first.right + this.second.right;
    }

    public final float getTop() {
        return this.first.top + this.second.top;
    }

    public final float getBottom() {
        return this.first.bottom + this.second.bottom;
    }
}
