/*
 * Stand-in for the native engine's processor callbacks (not rebuilt here): the engine's
 * processors report progress, errors and completion through it and poll it for cancellation.
 */
package com.pspdfkit.framework.jni;

public abstract class NativeProcessorDelegate {
    public abstract void progress(int current, int total);

    public abstract NativeProcessorErrorBehavior error(NativeProcessorErrorType type, String message);

    public abstract void completion(boolean success, String message);

    public abstract boolean isCanceled();
}
