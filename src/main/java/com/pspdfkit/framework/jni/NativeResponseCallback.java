/*
 * Defines a callback that receives response data, status code, completion flag and error message,
 * plus a proxy that forwards each call to a native object through a stored handle. The proxy owns
 * that handle: destroy releases it, and finalize also calls destroy.
 */
package com.pspdfkit.framework.jni;

import java.util.concurrent.atomic.AtomicBoolean;

/** Callback that receives a response; the CppProxy forwards it to a native object. */
@SuppressWarnings("all")
public abstract class NativeResponseCallback {
    public abstract void didReceiveResponse(byte[] responseData, int statusCode, boolean completed, String errorMessage);

    public static final class CppProxy extends NativeResponseCallback {
        /**
         * Handle to the native object; the constructor rejects zero, so every proxy holds a
         * nonzero value.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public final void destroy()
        {
            // getAndSet lets only the first destroy call, explicit or from finalize, reach
            // nativeDestroy, even across threads.
            boolean done = destroyed.getAndSet(true);
            if (!done) nativeDestroy(this.nativeRef);
        }
        protected final void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }

        public final void didReceiveResponse(byte[] responseData, int statusCode, boolean completed, String errorMessage)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // Passes every argument unchanged, together with the stored handle, to the native
            // side.
            native_didReceiveResponse(this.nativeRef, responseData, statusCode, completed, errorMessage);
        }
        private native void native_didReceiveResponse(long _nativeRef, byte[] responseData, int statusCode, boolean completed, String errorMessage);
    }
}
