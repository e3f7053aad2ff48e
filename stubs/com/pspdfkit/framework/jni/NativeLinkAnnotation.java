/*
 * Stand-in for the native engine's link annotations: a link's bounds in PDF points and its
 * action as the engine hands actions over, a flatbuffer whose root is an action table (written
 * here with the flatbuffers library from what Apache PDFBox reads).
 */
package com.pspdfkit.framework.jni;

import android.graphics.RectF;

import java.nio.ByteBuffer;

public final class NativeLinkAnnotation {
    public final RectF bounds;
    public final ByteBuffer action;

    NativeLinkAnnotation(RectF bounds, ByteBuffer action) {
        this.bounds = bounds;
        this.action = action;
    }
}
