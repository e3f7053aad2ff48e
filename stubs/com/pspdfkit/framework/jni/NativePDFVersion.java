/*
 * Stand-in for the native engine's PDF version record (not rebuilt here).
 */
package com.pspdfkit.framework.jni;

public final class NativePDFVersion {
    final byte majorVersion;
    final byte minorVersion;

    public NativePDFVersion(byte majorVersion, byte minorVersion) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
    }

    public byte getMajorVersion() {
        return majorVersion;
    }

    public byte getMinorVersion() {
        return minorVersion;
    }
}
