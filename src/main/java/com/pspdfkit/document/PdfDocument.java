package com.pspdfkit.document;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;

import com.pspdfkit.framework.jni.NativeDocument;
import com.pspdfkit.utils.Size;

import org.apache.pdfbox.pdmodel.encryption.AccessPermission;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * An opened PDF document: its pages, their sizes and their rendering.
 */
public class PdfDocument {
    private final NativeDocument nativeDocument;

    private PdfDocument(NativeDocument nativeDocument) {
        this.nativeDocument = nativeDocument;
    }

    /**
     * Opens a file or content URI; anything that is not a readable PDF throws IOException.
     */
    public static PdfDocument openDocument(Context context, Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("No document to open");
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return new PdfDocument(NativeDocument.open(new File(uri.getPath())));
        }
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            if (stream == null) {
                throw new IOException("Cannot read " + uri);
            }
            return new PdfDocument(NativeDocument.open(stream));
        }
    }

    /**
     * Whether the document's permission flags grant this; an unencrypted document grants all.
     */
    public boolean hasPermission(DocumentPermission permission) {
        AccessPermission granted = nativeDocument.getAccessPermission();
        switch (permission) {
            case EXTRACT:
                return granted.canExtractContent();
            case ANNOTATIONS_AND_FORMS:
                return granted.canModifyAnnotations();
            case FILL_FORMS:
                return granted.canFillInForm();
            default:
                return granted.isOwnerPermission();
        }
    }

    public int getPageCount() {
        return nativeDocument.getPageCount();
    }

    public Size getPageSize(int pageIndex) {
        RectF box = nativeDocument.getPage(pageIndex).getBox();
        return new Size(box.width(), box.height());
    }

    /**
     * Renders the whole page into a new bitmap of the given size.
     */
    public Bitmap renderPageToBitmap(Context context, int pageIndex, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        nativeDocument.getPage(pageIndex).renderPage(bitmap, 0, 0, width, height);
        return bitmap;
    }
}
