/*
 * Stand-in for the native engine's kinds of processing error (not rebuilt here): the stand-in
 * processors fail only where a page cannot be read or the output cannot be written.
 */
package com.pspdfkit.framework.jni;

public enum NativeProcessorErrorType {
    INPUT_ERROR,
    OUTPUT_ERROR
}
