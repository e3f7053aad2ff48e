package com.pspdfkit.annotations;

import android.graphics.RectF;

/**
 * An annotation on a page, its bounds in PDF points (origin at the page's bottom left).
 */
public class Annotation {
    private final AnnotationType type;
    private final int pageIndex;
    private final RectF boundingBox;

    public Annotation(AnnotationType type, int pageIndex, RectF boundingBox) {
        this.type = type;
        this.pageIndex = pageIndex;
        this.boundingBox = new RectF(boundingBox);
    }

    public AnnotationType getType() {
        return type;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * A copy of the bounds, which the caller may change.
     */
    public RectF getBoundingBox() {
        return new RectF(boundingBox);
    }
}
