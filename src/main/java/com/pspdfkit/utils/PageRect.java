package com.pspdfkit.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * A rectangle on a page in PDF points, with where it is on screen.
 */
public class PageRect implements Comparable<PageRect> {
    private final RectF pageRect;
    private final RectF screenRect = new RectF();

    public PageRect(RectF pageRect) {
        this.pageRect = new RectF(pageRect);
    }

    /**
     * Maps the page rectangle to the screen with the page's PDF-to-view matrix.
     */
    public void updateScreenRect(Matrix pdfToViewMatrix) {
        // PDF rectangles have top above bottom; sorting makes the mapped one a proper rectangle.
        RectF sorted = new RectF(pageRect);
        sorted.sort();
        pdfToViewMatrix.mapRect(screenRect, sorted);
    }

    public RectF getScreenRect() {
        return screenRect;
    }

    /**
     * The rectangle in PDF points itself, which callers may change in place.
     */
    public RectF getPageRect() {
        return pageRect;
    }

    public void set(RectF rect) {
        pageRect.set(rect);
    }

    public void set(float left, float top, float right, float bottom) {
        pageRect.set(left, top, right, bottom);
    }

    /**
     * In reading order: the higher on the page first, then the further left.
     */
    @Override
    public int compareTo(PageRect other) {
        int byTop = Float.compare(Math.max(other.pageRect.top, other.pageRect.bottom), Math.max(pageRect.top, pageRect.bottom));
        return byTop != 0 ? byTop : Float.compare(pageRect.left, other.pageRect.left);
    }
}
