/*
 * Stand-in for the native engine's blob cache lookup result (not rebuilt here).
 */
package com.pspdfkit.framework.jni;

public final class NativeCacheBlobRetrieveResult {
    /** Null when the key has no entry. */
    public final byte[] data;

    public NativeCacheBlobRetrieveResult(byte[] data) {
        this.data = data;
    }
}
