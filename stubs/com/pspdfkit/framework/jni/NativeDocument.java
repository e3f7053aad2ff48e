/*
 * Stand-in for the viewer's native PDF engine (not rebuilt here): a document opened with Apache
 * PDFBox. Only the members the viewer calls.
 */
package com.pspdfkit.framework.jni;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class NativeDocument {
    final PDDocument document;
    final PDFRenderer renderer;

    private NativeDocument(PDDocument document) {
        this.document = document;
        this.renderer = new PDFRenderer(document);
    }

    public static NativeDocument open(File file) throws IOException {
        return new NativeDocument(PDDocument.load(file));
    }

    public static NativeDocument open(InputStream stream) throws IOException {
        return new NativeDocument(PDDocument.load(stream));
    }

    public synchronized int getPageCount() {
        return document.getNumberOfPages();
    }

    /** What the document's permission flags grant; all for an unencrypted document. */
    public synchronized AccessPermission getAccessPermission() {
        return document.getCurrentAccessPermission();
    }

    public NativePage getPage(int pageIndex) {
        return new NativePage(this, pageIndex);
    }

    public synchronized void close() throws IOException {
        document.close();
    }
}
