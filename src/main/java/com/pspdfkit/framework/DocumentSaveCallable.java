package com.pspdfkit.framework;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.ui.PdfDocumentEditor;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.concurrent.Callable;

/**
 * Callable implementation which performs actions required for saving of the document.
 * This encapsulates all actions which are needed to be executed as part of the saving process.
 * all required resources are passed as constructor arguments and only the calling method is public.
 */
final class DocumentSaveCallable implements Callable<Void> {

    private final DocumentEditorListenerImpl listener;
    private final PdfDocument document;
    private final Context context;
    private final PdfDocumentEditor editor;
    private final DocumentSaveOptions options;
    private final HashSet selectedPages;
    private final boolean exportPages;
    private final Uri uri;

    DocumentSaveCallable(@NonNull final DocumentEditorListenerImpl documentEditorListenerImpl, @NonNull final PdfDocument document, @NonNull final Context context, @NonNull final PdfDocumentEditor documentEditor, @NonNull final DocumentSaveOptions saveOptions, HashSet selectedPages, boolean exportPages, @NonNull final Uri uri) {
        this.listener = documentEditorListenerImpl;
        this.document = document;
        this.context = context;
        this.editor = documentEditor;
        this.options = saveOptions;
        this.selectedPages = selectedPages;
        this.exportPages = exportPages;
        this.uri = uri;

    }

    @Override
    public final Void call() throws IOException {
        return executeSave();
    }


    private Void executeSave() throws IOException {
        // These assertions only run when assertions are enabled. Otherwise a missing component
        // surfaces as a NullPointerException.
        assert listener.tempFileProvider != null;
        assert listener.writer != null;
        assert listener.mover != null;

        // Save pending changes before writing.
        document.saveIfModified();

        // The temporary path is created before the try block, so a failure here leaves nothing to
        // delete.
        final String tempFilePath = listener.tempFileProvider.buildTempFilePath(context);
        try {
            // Write to the temporary file.
            listener.writer.write(editor, document, options, tempFilePath, selectedPages, exportPages);
            // Move the file to the Uri.
            listener.mover.move(context, tempFilePath, uri);
        } finally {
            // The temporary file is deleted whether the write or the move succeeds or throws.
            // After a successful rename it no longer exists, and the delete simply returns false.
            new File(tempFilePath).delete();
        }
        return null;
    }
}
