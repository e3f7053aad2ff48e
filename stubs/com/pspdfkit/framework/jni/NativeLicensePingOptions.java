/*
 * Stand-in for the native engine's licence ping option (not rebuilt here): whether the licence
 * asks for usage reports. The stand-in licence asks for none.
 */
package com.pspdfkit.framework.jni;

public enum NativeLicensePingOptions {
    NONE
}
