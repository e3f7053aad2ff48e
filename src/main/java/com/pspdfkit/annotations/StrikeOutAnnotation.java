package com.pspdfkit.annotations;

import android.graphics.RectF;

import java.util.List;

/**
 * Marks text with a line through each of its rectangles.
 */
public class StrikeOutAnnotation extends TextMarkupAnnotation {

    public StrikeOutAnnotation(int pageIndex, List<RectF> rects) {
        super(AnnotationType.STRIKEOUT, pageIndex, rects);
    }
}
