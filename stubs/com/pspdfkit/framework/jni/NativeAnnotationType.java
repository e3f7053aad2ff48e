/*
 * Stand-in for the native engine's annotation type enum (not rebuilt here). Same constants and
 * order as com.pspdfkit.annotations.AnnotationType, which Converters maps by ordinal.
 */
package com.pspdfkit.framework.jni;

public enum NativeAnnotationType {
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
