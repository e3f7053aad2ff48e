package com.pspdfkit.framework.jni;

/**
 * Options used to configure an annotation's AP stream generation.
 */
public enum NativeAPStreamGenerationOptions {
    /**
     * Constant order may matter if native code uses ordinals.
     */
    FLATTEN,
    NO_FLAGS,
}
