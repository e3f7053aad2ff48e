/*
 * Describes a license as a set of abstract getters, with static native methods that reach native
 * code directly; license() returns an instance built there. CppProxy implements each getter by
 * asserting it has not been destroyed and then passing its native handle to a matching private
 * native method. A proxy should no longer be used once destroy has been called, because destroy
 * releases the native object; destroy acts at most once, and finalize calls it as a fallback.
 */
package com.pspdfkit.framework.jni;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NativeLicense {

    public abstract int version();

    public abstract int productIdentifier();

    public abstract ArrayList<String> bundleIdentifiers();

    public abstract Date maxAllowedDate();

    public abstract int licenseIdentifier();

    public abstract Date creationDate();

    public abstract Date expirationDate();

    public abstract boolean isBeta();

    public abstract boolean isDemo();

    public abstract boolean isManualDemo();

    public abstract NativeLicensePingOptions ping();

    public abstract int pingInterval();

    public abstract String extraContentSignature();

    public abstract EnumSet< NativeLicenseFeatures> features();

    public abstract boolean supportsFeatures(EnumSet< NativeLicenseFeatures> features);

    public static native String rawJsonString();

    /**
     * Returns an instance created by native code; other Java classes cannot call CppProxy's
     * private constructor.
     */
    public static native NativeLicense license();

    /**
     * completionBlock is handed to native code, which decides when or whether it is called.
     */
    public static native void sendStatistics(boolean processNow, NativeResponseCallback completionBlock);

    public static native void sendUpdateCheck();

    /**
     * Java side of a native object: nativeRef identifies that object and is passed into every
     * native call the proxy makes.
     */
    public static final class CppProxy extends NativeLicense
    {
        /**
         * Never zero once constructed, because the constructor rejects zero.
         */
        private final long nativeRef;
        /**
         * Flips to true on the first destroy call; destroy, finalize and the assertion in every
         * getter all read it.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private, so no other Java class can create a proxy; a zero handle throws
         * RuntimeException before any field is assigned.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        /**
         * getAndSet returns the old flag, so of two calls (for example destroy and then finalize)
         * the first sees false and calls nativeDestroy, and the second sees true and does nothing,
         * even when the calls come from different threads.
         */
        public void destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Lets a proxy that was never destroyed release its native object when it is collected;
         * after an explicit destroy this call does nothing.
         */
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public int version()
        {
            // The assert runs only with assertions enabled (-ea); without it, the call goes to
            // native code whatever the flag says. Every getter below repeats this
            // check-then-forward pattern.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_version(this.nativeRef);
        }
        private native int native_version(long _nativeRef);

        @Override
        public int productIdentifier()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_productIdentifier(this.nativeRef);
        }
        private native int native_productIdentifier(long _nativeRef);

        @Override
        public ArrayList<String> bundleIdentifiers()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_bundleIdentifiers(this.nativeRef);
        }
        private native ArrayList<String> native_bundleIdentifiers(long _nativeRef);

        @Override
        public Date maxAllowedDate()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_maxAllowedDate(this.nativeRef);
        }
        private native Date native_maxAllowedDate(long _nativeRef);

        @Override
        public int licenseIdentifier()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_licenseIdentifier(this.nativeRef);
        }
        private native int native_licenseIdentifier(long _nativeRef);

        @Override
        public Date creationDate()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_creationDate(this.nativeRef);
        }
        private native Date native_creationDate(long _nativeRef);

        @Override
        public Date expirationDate()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_expirationDate(this.nativeRef);
        }
        private native Date native_expirationDate(long _nativeRef);

        @Override
        public boolean isBeta()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_isBeta(this.nativeRef);
        }
        private native boolean native_isBeta(long _nativeRef);

        @Override
        public boolean isDemo()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_isDemo(this.nativeRef);
        }
        private native boolean native_isDemo(long _nativeRef);

        @Override
        public boolean isManualDemo()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_isManualDemo(this.nativeRef);
        }
        private native boolean native_isManualDemo(long _nativeRef);

        @Override
        public NativeLicensePingOptions ping()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_ping(this.nativeRef);
        }
        private native NativeLicensePingOptions native_ping(long _nativeRef);

        @Override
        public int pingInterval()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_pingInterval(this.nativeRef);
        }
        private native int native_pingInterval(long _nativeRef);

        @Override
        public String extraContentSignature()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_extraContentSignature(this.nativeRef);
        }
        private native String native_extraContentSignature(long _nativeRef);

        @Override
        public EnumSet< NativeLicenseFeatures> features()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_features(this.nativeRef);
        }
        private native EnumSet< NativeLicenseFeatures> native_features(long _nativeRef);

        @Override
        public boolean supportsFeatures(EnumSet< NativeLicenseFeatures> features)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // The caller's feature set goes to native code together with the handle, and the
            // boolean result comes straight from there.
            return native_supportsFeatures(this.nativeRef, features);
        }
        private native boolean native_supportsFeatures(long _nativeRef, EnumSet< NativeLicenseFeatures> features);
    }
}
