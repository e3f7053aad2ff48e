/*
 * Stand-in for the native engine's text compare options (not rebuilt here): those the viewer
 * passes to its text search.
 */
package com.pspdfkit.framework.jni;

public enum NativeCompareOptionsFlags {
    CASE_INSENSITIVE,
    DIACRITIC_INSENSITIVE
}
