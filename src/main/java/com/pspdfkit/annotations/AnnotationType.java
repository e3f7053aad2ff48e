package com.pspdfkit.annotations;

/**
 * Kinds of PDF annotations. Converted to and from NativeAnnotationType by ordinal, so both keep
 * the same order.
 */
public enum AnnotationType {
    /**
     * read() also indexes values() with the engine's number, so new kinds go only at the end.
     */
    LINK,
    NOTE,
    HIGHLIGHT,
    STRIKEOUT,
    UNDERLINE,
    SQUIGGLY,
    STAMP,
    FREETEXT,
    INK,
    SQUARE,
    CIRCLE,
    LINE,
    WIDGET,
    SCREEN,
    SOUND,
    POLYGON,
    POLYLINE,
    RICHMEDIA,
    FILE,
    CARET
}
