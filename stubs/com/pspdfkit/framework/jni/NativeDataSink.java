/*
 * Stand-in for the native engine's data sink (not rebuilt here): where the engine writes the bytes
 * it produces, piece by piece, then finishes. Implemented on the Java side.
 */
package com.pspdfkit.framework.jni;

public abstract class NativeDataSink {
    /** False when the bytes could not be written. */
    public abstract boolean writeData(byte[] data);

    /** False when the written bytes could not be completed. */
    public abstract boolean finish();
}
