package com.pspdfkit.framework;

/** A list of the gestures known by PSPDFkit. */
public enum GestureType {
    /** A gesture combined of one down and one up event. */
    Tap,
    /** A gesture combined of two down and two up events. */
    DoubleTap,
    /** A tap that exceeds system's long press timeout. */
    LongPress,
    /** A drag motion. */
    Scroll
}
