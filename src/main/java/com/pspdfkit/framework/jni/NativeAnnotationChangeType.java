package com.pspdfkit.framework.jni;

/**
 * Defines custom native annotation change modes.
 */
public enum NativeAnnotationChangeType {
    /**
     * Keep the constant order stable if native code uses ordinals.
     */
    EMBED,
    FLATTEN,
    REMOVE,
    PRINT,
}
