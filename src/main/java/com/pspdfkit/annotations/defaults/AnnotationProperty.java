package com.pspdfkit.annotations.defaults;

/**
 * The annotation properties that can be edited.
 */
public enum AnnotationProperty {
    COLOR,
    FILL_COLOR,
    THICKNESS,
    TEXT_SIZE,
    BORDER_STYLE,
    /**
     * The line end shapes from LineEndType, and below them their fill colour.
     */
    LINE_ENDS,
    LINE_ENDS_FILL_COLOR
}
