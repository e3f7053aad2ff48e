/*
 * Stand-in for the native engine's document editor: the pages of the document under edit,
 * rendered by Apache PDFBox.
 */
package com.pspdfkit.framework.jni;

import android.graphics.Bitmap;

public class NativeDocumentEditor {
    private final NativeDocument document;

    public NativeDocumentEditor(NativeDocument document) {
        this.document = document;
    }

    public void render(int pageIndex, Bitmap bitmap, NativePageRenderingConfig config) {
        document.getPage(pageIndex).renderPage(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), config);
    }
}
