/*
 * Fetches a native page from a native document at construction and answers box queries on it,
 * converting the public PdfBox type to the native box type.
 */
package com.pspdfkit.framework;

import android.graphics.RectF;

import com.pspdfkit.document.PdfBox;
import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.jni.NativeDocument;
import com.pspdfkit.framework.jni.NativePage;

@SuppressWarnings("unused")
public final class PageRenderer {

    private final NativeDocument document;
    private final int pageIndex;
    private final int rotation;

    public String label = null;
    public NativePage page;

    PageRenderer(NativeDocument document, int pageIndex, int rotation) {
        this.document = document;
        this.pageIndex = pageIndex;
        this.rotation = rotation;

        (new Object[1])[0] = this.pageIndex;
        page = document.getPage(this.pageIndex);
    }

    /**
     * Each call converts the box type and then asks the page that the constructor fetched.
     */
    public final RectF getBox(PdfBox pdfBox) {
        return page.getBox(Converters.pdfBoxToNativeBox(pdfBox));
    }
}
