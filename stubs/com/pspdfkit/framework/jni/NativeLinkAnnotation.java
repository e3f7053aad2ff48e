/*
 * Stand-in for the native engine's link annotations: a link's bounds in PDF points and its
 * target, a page index or a URI, as Apache PDFBox reads them.
 */
package com.pspdfkit.framework.jni;

import android.graphics.RectF;

public final class NativeLinkAnnotation {
    public final RectF bounds;
    /**
     * The page a go-to link leads to, or -1.
     */
    public final int targetPageIndex;
    /**
     * The URI a URI link opens, or null.
     */
    public final String uri;

    NativeLinkAnnotation(RectF bounds, int targetPageIndex, String uri) {
        this.bounds = bounds;
        this.targetPageIndex = targetPageIndex;
        this.uri = uri;
    }
}
