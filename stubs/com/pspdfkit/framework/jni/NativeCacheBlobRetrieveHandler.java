/*
 * Stand-in for the native engine's blob cache lookup callback (not rebuilt here).
 */
package com.pspdfkit.framework.jni;

public abstract class NativeCacheBlobRetrieveHandler {
    public abstract void onResult(NativeCacheBlobRetrieveResult result);
}
