/*
 * Stand-in for the native engine's output sink (not rebuilt here): the engine hands it the bytes
 * it writes, then finishes it.
 */
package com.pspdfkit.framework.jni;

public abstract class NativeDataSink {
    public abstract boolean writeData(byte[] data);

    public abstract boolean finish();
}
