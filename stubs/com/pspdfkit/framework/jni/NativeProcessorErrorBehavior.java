/*
 * Stand-in for the native engine's answer to a processing error (not rebuilt here).
 */
package com.pspdfkit.framework.jni;

public enum NativeProcessorErrorBehavior {
    STOP_PROCESSING
}
