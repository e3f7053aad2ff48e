/*
 * Stand-in for the native engine's document editor: the pages of the document under edit,
 * rendered by Apache PDFBox.
 */
package com.pspdfkit.framework.jni;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.pspdfkit.utils.Size;

public class NativeDocumentEditor {
    private final NativeDocument document;

    public NativeDocumentEditor(NativeDocument document) {
        this.document = document;
    }

    public int getPageCount() {
        return document.getPageCount();
    }

    public Size getRotatedPageSize(int pageIndex) {
        RectF box = document.getPage(pageIndex).getBox(NativePDFBoxType.CROPBOX);
        return new Size(box.width(), box.height());
    }

    public void render(int pageIndex, Bitmap bitmap, NativePageRenderingConfig config) {
        document.getPage(pageIndex).renderPage(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), config);
    }
}
