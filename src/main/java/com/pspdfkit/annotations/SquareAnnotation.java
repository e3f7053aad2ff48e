package com.pspdfkit.annotations;

import android.graphics.RectF;

/**
 * The PDF Square type is a rectangle filling its bounds, and its sides need not be equal.
 */
public class SquareAnnotation extends ShapeAnnotation {

    public SquareAnnotation(int pageIndex, RectF boundingBox) {
        super(AnnotationType.SQUARE, pageIndex, boundingBox);
    }
}
