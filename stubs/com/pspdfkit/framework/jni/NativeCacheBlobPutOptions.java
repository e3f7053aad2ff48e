/*
 * Stand-in for the native engine's blob cache put options (not rebuilt here). The stand-in cache
 * keeps nothing, so it reads no option.
 */
package com.pspdfkit.framework.jni;

public final class NativeCacheBlobPutOptions {
}
