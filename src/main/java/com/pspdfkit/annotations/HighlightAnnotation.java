package com.pspdfkit.annotations;

import android.graphics.RectF;

import java.util.List;

public class HighlightAnnotation extends TextMarkupAnnotation {

    /**
     * read() builds it with no rects before the engine's properties are read in.
     */
    public HighlightAnnotation(int pageIndex, List<RectF> rects) {
        super(AnnotationType.HIGHLIGHT, pageIndex, rects);
    }
}
