package com.pspdfkit.annotations;

/**
 * Annotation flags, by their bit in the PDF's annotation flags.
 */
public enum AnnotationFlags {
    HIDDEN(2),
    NOVIEW(32),
    READONLY(64),
    LOCKED(128),
    LOCKEDCONTENTS(512);

    /**
     * A mask with one bit set, not a bit position.
     */
    final int bit;

    AnnotationFlags(int bit) {
        this.bit = bit;
    }
}
