package com.pspdfkit.annotations;

import android.graphics.RectF;

/**
 * A square or circle filling its bounds.
 */
public abstract class ShapeAnnotation extends Annotation {

    /**
     * Package-private, so only the shape subclasses in this package construct it.
     */
    ShapeAnnotation(AnnotationType type, int pageIndex, RectF boundingBox) {
        super(type, pageIndex, boundingBox);
    }
}
