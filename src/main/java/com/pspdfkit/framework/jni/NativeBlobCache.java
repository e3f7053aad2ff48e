/*
 * Declares a string-keyed blob cache API and a CppProxy implementation that forwards each call to
 * native code through a long handle. Each public proxy method asserts the proxy is not yet
 * destroyed, then passes nativeRef and its own arguments to a matching private native method.
 * destroy() releases the native side at most once, guarded by an atomic flag, and finalize() calls
 * it when the proxy is garbage collected. The Async variants take a handler object and return
 * nothing, so any outcome has to reach the caller through that handler.
 */
package com.pspdfkit.framework.jni;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NativeBlobCache {

    /**
     * The constructor is private, so from Java only this class can create an instance; each
     * instance wraps one native handle for its whole life.
     */
    public static final class CppProxy extends NativeBlobCache
    {
        /**
         * Handle to the native cache object. It is set once and passed as the first argument to
         * every native method.
         */
        private final long nativeRef;
        /**
         * Starts false and becomes true on the first destroy(); it never resets.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(final long nativeRef)
        {
            // Rejects a zero handle, so every live proxy holds a nonzero nativeRef.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public final void destroy()
        {
            // getAndSet reads and sets the flag in one atomic step. If destroy() is called
            // explicitly and again from finalize(), or from two threads, the first call sees false
            // and frees the native object, and every later call sees true and skips it.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        protected final void finalize() throws java.lang.Throwable
        {
            // Releases the native object if the owner never called destroy(); after an explicit
            // destroy this call does nothing.
            destroy();
            super.finalize();
        }

        @Override
        public final boolean hasEntry(String key)
        {
            // This check runs only when the JVM has assertions enabled; otherwise the call goes
            // straight to native code with nativeRef.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_hasEntry(this.nativeRef, key);
        }
        private native boolean native_hasEntry(long _nativeRef, String key);

        @Override
        public final void setMaxCacheSize(long maxSize)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_setMaxCacheSize(this.nativeRef, maxSize);
        }
        private native void native_setMaxCacheSize(long _nativeRef, long maxSize);

        @Override
        public final void setMaxCacheSizeAsync(long maxSize, NativeCacheGenericHandler handler)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_setMaxCacheSizeAsync(this.nativeRef, maxSize, handler);
        }
        private native void native_setMaxCacheSizeAsync(long _nativeRef, long maxSize, NativeCacheGenericHandler handler);

        @Override
        public final long maxCacheSize()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_maxCacheSize(this.nativeRef);
        }
        private native long native_maxCacheSize(long _nativeRef);

        @Override
        public final long currentCacheSize()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_currentCacheSize(this.nativeRef);
        }
        private native long native_currentCacheSize(long _nativeRef);

        @Override
        public final void put(String key, byte[] data, NativeCacheBlobPutOptions options)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_put(this.nativeRef, key, data, options);
        }
        private native void native_put(long _nativeRef, String key, byte[] data, NativeCacheBlobPutOptions options);

        @Override
        public final NativeCacheBlobRetrieveResult get(String key)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_get(this.nativeRef, key);
        }
        private native NativeCacheBlobRetrieveResult native_get(long _nativeRef, String key);

        @Override
        public final void remove(String key)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_remove(this.nativeRef, key);
        }
        private native void native_remove(long _nativeRef, String key);

        @Override
        public final void putAsync(String key, byte[] data, NativeCacheBlobPutOptions options, NativeCacheGenericHandler handler)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_putAsync(this.nativeRef, key, data, options, handler);
        }
        private native void native_putAsync(long _nativeRef, String key, byte[] data, NativeCacheBlobPutOptions options, NativeCacheGenericHandler handler);

        @Override
        public final void getAsync(String key, NativeCacheBlobRetrieveHandler handler)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_getAsync(this.nativeRef, key, handler);
        }
        private native void native_getAsync(long _nativeRef, String key, NativeCacheBlobRetrieveHandler handler);

        @Override
        public final void removeAsync(String key, NativeCacheGenericHandler handler)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_removeAsync(this.nativeRef, key, handler);
        }
        private native void native_removeAsync(long _nativeRef, String key, NativeCacheGenericHandler handler);

        @Override
        public final void clear()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_clear(this.nativeRef);
        }
        private native void native_clear(long _nativeRef);

        @Override
        public final void clearAsync(NativeCacheGenericHandler handler)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_clearAsync(this.nativeRef, handler);
        }
        private native void native_clearAsync(long _nativeRef, NativeCacheGenericHandler handler);
    }

    /**
     * The abstract methods below are the whole cache surface; CppProxy implements every one of
     * them and declares each override final.
     */
    public abstract boolean hasEntry(String key);

    public abstract void setMaxCacheSize(long maxSize);

    public abstract void setMaxCacheSizeAsync(long maxSize, NativeCacheGenericHandler handler);

    public abstract long maxCacheSize();

    public abstract long currentCacheSize();

    public abstract void put(String key, byte[] data, NativeCacheBlobPutOptions options);

    public abstract NativeCacheBlobRetrieveResult get(String key);

    public abstract void remove(String key);

    public abstract void putAsync(String key, byte[] data, NativeCacheBlobPutOptions options, NativeCacheGenericHandler handler);

    /**
     * Takes a retrieve handler, unlike the other Async methods, which take a generic handler.
     */
    public abstract void getAsync(String key, NativeCacheBlobRetrieveHandler handler);

    public abstract void removeAsync(String key, NativeCacheGenericHandler handler);

    public abstract void clear();

    public abstract void clearAsync(NativeCacheGenericHandler handler);
}
