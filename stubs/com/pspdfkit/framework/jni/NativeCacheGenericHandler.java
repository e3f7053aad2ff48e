/*
 * Stand-in for the native engine's blob cache completion callback (not rebuilt here).
 */
package com.pspdfkit.framework.jni;

public abstract class NativeCacheGenericHandler {
    public abstract void onComplete();
}
