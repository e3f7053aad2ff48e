package com.pspdfkit.annotations;

import android.graphics.RectF;

import java.util.List;

/**
 * Marks text with a line under each of its rectangles.
 */
public class UnderlineAnnotation extends TextMarkupAnnotation {

    public UnderlineAnnotation(int pageIndex, List<RectF> rects) {
        super(AnnotationType.UNDERLINE, pageIndex, rects);
    }
}
