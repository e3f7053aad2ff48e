package com.pspdfkit.annotations;

import android.graphics.RectF;

/**
 * The PDF Circle annotation: an ellipse within its bounding box.
 */
public class CircleAnnotation extends ShapeAnnotation {

    public CircleAnnotation(int pageIndex, RectF boundingBox) {
        super(AnnotationType.CIRCLE, pageIndex, boundingBox);
    }
}
