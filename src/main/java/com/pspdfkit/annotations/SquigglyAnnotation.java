package com.pspdfkit.annotations;

import android.graphics.RectF;

import java.util.List;

/**
 * Marks text with a wavy line under each of its rectangles.
 */
public class SquigglyAnnotation extends TextMarkupAnnotation {

    public SquigglyAnnotation(int pageIndex, List<RectF> rects) {
        super(AnnotationType.SQUIGGLY, pageIndex, rects);
    }
}
