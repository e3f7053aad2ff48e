package com.pspdfkit.annotations;

/**
 * The shapes that end a line or a polyline.
 */
public enum LineEndType {
    /**
     * NONE ends the line without any shape.
     */
    NONE,
    SQUARE,
    CIRCLE,
    DIAMOND,
    OPEN_ARROW,
    CLOSED_ARROW,
    BUTT,
    REVERSE_OPEN_ARROW,
    REVERSE_CLOSED_ARROW,
    SLASH
}
