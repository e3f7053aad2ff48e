package com.pspdfkit.framework;

import android.content.Context;

import com.pspdfkit.document.DocumentSource;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.jni.NativeDocument;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Documents opened from their resolved sources; the first one is shown.
 */
public final class LoadedDocument {
    private final PdfDocument document;

    private LoadedDocument(PdfDocument document) {
        this.document = document;
    }

    public static LoadedDocument create(List<DocumentSource> documentSources) throws IOException {
        // An empty list is reported as an IOException, the same as a source with nothing to open.
        if (documentSources.isEmpty()) {
            throw new IOException("No document to open");
        }
        // Only the first source is opened; any others in the list are ignored.
        DocumentSource source = documentSources.get(0);
        return new LoadedDocument(new PdfDocument(new InternalPdfDocument(open(SdkGlobals.getContext(), source)), source));
    }

    private static NativeDocument open(Context context, DocumentSource source) throws IOException {
        if (source.isFileSource()) {
            // Only the URI's path is used to open a file source.
            return NativeDocument.open(new File(source.getFileUri().getPath()));
        }
        if (source.getDataProvider() == null) {
            throw new IOException("No document to open");
        }
        // The stream is closed once the native document has been opened from it, whether or not
        // opening succeeds.
        try (InputStream stream = source.getDataProvider().openStream(context)) {
            return NativeDocument.open(stream);
        }
    }

    public PdfDocument getDocument() {
        return document;
    }
}
