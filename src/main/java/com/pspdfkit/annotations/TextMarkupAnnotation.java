package com.pspdfkit.annotations;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.pspdfkit.framework.AnnotationPropertySerializer.RECTS;

/**
 * Marks text on the page: one rectangle for each marked piece of a line.
 */
public abstract class TextMarkupAnnotation extends Annotation {

    TextMarkupAnnotation(AnnotationType type, int pageIndex, List<RectF> rects) {
        // No bounds are passed here because setRects sets them from the rectangles, unless the
        // list is empty.
        super(type, pageIndex, null);
        setRects(rects);
    }

    @SuppressWarnings("unchecked")
    public List<RectF> getRects() {
        List<RectF> rects = properties.get(RECTS, List.class);
        List<RectF> copy = new ArrayList<>();
        // A missing list reads as empty. The copies stop callers from altering the stored
        // rectangles.
        for (RectF rect : rects == null ? Collections.<RectF>emptyList() : rects) {
            copy.add(new RectF(rect));
        }
        return copy;
    }

    @Override
    public void updateTransformationProperties(RectF newBoundingBox, RectF originalBoundingBox) {
        List<RectF> rects = getRects();
        for (RectF rect : rects) {
            // Only the two corners are moved, so each rectangle stays axis-aligned.
            PointF topLeft = new PointF(rect.left, rect.top);
            PointF bottomRight = new PointF(rect.right, rect.bottom);
            transform(topLeft, newBoundingBox, originalBoundingBox);
            transform(bottomRight, newBoundingBox, originalBoundingBox);
            rect.set(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
        }
        // Writing the rectangles back also recomputes the bounds from the moved rectangles.
        setRects(rects);
    }

    /**
     * The bounds become the rectangles' union.
     */
    public void setRects(List<RectF> rects) {
        List<RectF> copy = new ArrayList<>();
        RectF bounds = null;
        // A null list throws here. An empty list stores no rectangles.
        for (RectF rect : rects) {
            copy.add(new RectF(rect));
            if (bounds == null) {
                bounds = new RectF(rect);
            } else {
                // Top takes the larger value and bottom the smaller because y grows upward. For
                // example, tops 700 and 720 give 720.
                bounds.set(Math.min(bounds.left, rect.left), Math.max(bounds.top, rect.top),
                        Math.max(bounds.right, rect.right), Math.min(bounds.bottom, rect.bottom));
            }
        }
        properties.setObject(RECTS, copy);
        // An empty list leaves the bounding box as it was.
        if (bounds != null) {
            setBoundingBox(bounds);
        }
    }
}
