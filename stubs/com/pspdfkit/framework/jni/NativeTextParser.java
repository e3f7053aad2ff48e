/*
 * Stand-in for the native engine's text parser of a page (not rebuilt here): the page text's
 * boxes, read by Apache PDFBox through NativeDocument.
 */
package com.pspdfkit.framework.jni;

import android.graphics.RectF;

import java.util.List;

public final class NativeTextParser {
    private final NativeDocument document;
    private final int pageIndex;

    NativeTextParser(NativeDocument document, int pageIndex) {
        this.document = document;
        this.pageIndex = pageIndex;
    }

    /**
     * The lines of the text inside the rect (PDF points), one rect each.
     */
    public List<RectF> textRectsBoundedByRect(RectF rect, boolean unused, boolean unusedToo) {
        return document.getTextRects(pageIndex, rect);
    }
}
