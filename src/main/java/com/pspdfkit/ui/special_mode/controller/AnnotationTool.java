package com.pspdfkit.ui.special_mode.controller;

import com.pspdfkit.annotations.AnnotationType;

/**
 * The tools that create annotations; NONE is no tool.
 */
public enum AnnotationTool {
    /**
     * NONE has no annotation type; toAnnotationType returns null for it, so callers must check.
     */
    NONE(null),
    HIGHLIGHT(AnnotationType.HIGHLIGHT),
    STRIKEOUT(AnnotationType.STRIKEOUT),
    UNDERLINE(AnnotationType.UNDERLINE),
    SQUIGGLY(AnnotationType.SQUIGGLY),
    NOTE(AnnotationType.NOTE),
    FREETEXT(AnnotationType.FREETEXT),
    INK(AnnotationType.INK),
    STAMP(AnnotationType.STAMP),
    SQUARE(AnnotationType.SQUARE),
    CIRCLE(AnnotationType.CIRCLE),
    LINE(AnnotationType.LINE),
    POLYGON(AnnotationType.POLYGON),
    POLYLINE(AnnotationType.POLYLINE),
    // A picked signature is placed as ink; an image from the gallery or the camera as a stamp.
    SIGNATURE(AnnotationType.INK),
    IMAGE(AnnotationType.STAMP),
    CAMERA(AnnotationType.STAMP);

    /**
     * Several tools share a type (INK for INK and SIGNATURE; STAMP for STAMP, IMAGE and CAMERA),
     * so a type doesn't map back to one tool.
     */
    private final AnnotationType annotationType;

    AnnotationTool(AnnotationType annotationType) {
        this.annotationType = annotationType;
    }

    /**
     * The type of the annotations the tool creates; null for NONE.
     */
    public AnnotationType toAnnotationType() {
        return annotationType;
    }
}
