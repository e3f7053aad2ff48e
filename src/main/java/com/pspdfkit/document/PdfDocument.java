package com.pspdfkit.document;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;

import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.framework.InternalPdfDocument;
import com.pspdfkit.framework.DocumentSourceLoader;
import com.pspdfkit.framework.PageRenderRequest;
import com.pspdfkit.framework.PageBitmapRenderer;
import com.pspdfkit.framework.SdkGlobals;
import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.utils.Size;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.EnumSet;

/**
 * An opened PDF document: its pages, their sizes, text and rendering.
 */
public class PdfDocument {
    private final InternalPdfDocument internal;
    private final DocumentSource documentSource;
    private DocumentMetadata metadata;

    /**
     * Made by the document loader from the opened source.
     */
    public PdfDocument(InternalPdfDocument internal, DocumentSource documentSource) {
        this.internal = internal;
        this.documentSource = documentSource;
        // This links the internal document back to this wrapper. A second wrapper over the same
        // internal document would replace the link.
        internal.document = this;
    }

    /**
     * Opens a file, asset or content URI; anything that is not a readable PDF throws IOException.
     */
    public static PdfDocument openDocument(Context context, Uri uri) throws IOException {
        return openDocument(context, uri, null);
    }

    public static PdfDocument openDocument(Context context, Uri uri, String password) throws IOException {
        SdkGlobals.initContext(context);
        try {
            // blockingGet wraps checked exceptions in a RuntimeException.
            return DocumentSourceLoader.load(context, Collections.singletonList(new DocumentSource(uri, password, null)))
                    .blockingGet().getDocument();
        } catch (RuntimeException e) {
            // The wrapped IOException is unwrapped so callers see the declared exception. Other
            // runtime errors pass through unchanged.
            if (e.getCause() instanceof IOException) {
                throw (IOException) e.getCause();
            }
            throw e;
        }
    }

    public InternalPdfDocument getInternal() {
        return internal;
    }

    public AnnotationProvider getAnnotationProvider() {
        return internal.annotationProvider;
    }

    public DocumentSource getDocumentSource() {
        return documentSource;
    }

    public boolean hasPermission(DocumentPermission permission) {
        return getPermissions().contains(permission);
    }

    public EnumSet<DocumentPermission> getPermissions() {
        // The permissions are read from the engine on every call, and each call returns a new set.
        return Converters.nativePermissionsToPermissions(internal.getNativeDocument().getPermissions());
    }

    public PdfVersion getPDFVersion() {
        return Converters.nativePdfVersionToPdfVersion(internal.getNativeDocument().getPDFVersion());
    }

    /**
     * Saving as the document is: its password, permissions and version, only the changes appended.
     */
    public DocumentSaveOptions getDefaultDocumentSaveOptions() {
        // true makes the save incremental, so only the changes are appended.
        return new DocumentSaveOptions(documentSource.getPassword(), getPermissions(), true, getPDFVersion());
    }

    /**
     * Whether the document can be written back to where it came from: a file that may be written.
     */
    public boolean isValidForEditing() {
        // Only the path of the uri is used. A source whose path names no writable file on disk
        // gives false.
        return documentSource.isFileSource() && new File(documentSource.getFileUri().getPath()).canWrite();
    }

    /**
     * The document's metadata, read and set here and saved with the document.
     */
    public synchronized DocumentMetadata getDocumentMetadata() {
        if (metadata == null) {
            metadata = new DocumentMetadata(internal);
        }
        return metadata;
    }

    public String getUid() {
        return internal.documentUid;
    }

    /**
     * The title the document gives itself, or null.
     */
    public String getTitle() {
        return internal.getNativeDocument().getTitle();
    }

    /**
     * Writes the document's changes to its file; false when there were none or the document is not
     * a file.
     */
    public boolean saveIfModified() throws IOException {
        // Modified documents from a data provider are not saved, and the call returns false.
        if (!internal.getNativeDocument().isModified() || !documentSource.isFileSource()) {
            return false;
        }
        internal.getNativeDocument().save(new File(documentSource.getFileUri().getPath()));
        return true;
    }

    public int getPageCount() {
        return internal.getNativeDocument().getPageCount();
    }

    public Size getPageSize(int pageIndex) {
        // The size is that of the crop box, not the media box.
        RectF box = internal.getPageRenderer(pageIndex).getBox(PdfBox.CROP_BOX);
        return new Size(box.width(), box.height());
    }

    /**
     * The page's label from the document; without one, its number when substitute is set, else
     * null.
     */
    public String getPageLabel(int pageIndex, boolean substitute) {
        String label = internal.getNativeDocument().getPageLabel(pageIndex);
        // For example, index 0 with no label and substitute set gives "1".
        return label == null && substitute ? String.valueOf(pageIndex + 1) : label;
    }

    public String getPageText(int pageIndex) {
        return internal.getNativeDocument().getPageText(pageIndex);
    }

    /**
     * Renders the whole page into a new bitmap of the given size.
     */
    public Bitmap renderPageToBitmap(Context context, int pageIndex, int width, int height) {
        // This blocks the calling thread until the page is drawn on white.
        return PageBitmapRenderer.renderFullPage(new PageRenderRequest.PageRenderRequestBuilder(internal, pageIndex)
                .withWidth(width).withHeight(height).withBackgroundColor(Color.WHITE).build()).blockingGet();
    }
}
