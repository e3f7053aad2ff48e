/*
 * Stand-in for the native engine's page box enum (not rebuilt here).
 */
package com.pspdfkit.framework.jni;

public enum NativePDFBoxType {
    CROPBOX,
    MEDIABOX
}
