package com.pspdfkit.listeners;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.pspdfkit.ui.PdfDocumentEditor;

import java.util.HashSet;

/**
 * Listener for events in the Document Editor.
 */
public interface PdfDocumentEditorListener {

    /**
     * The request code used when opening a file chooser for exporting some pages.
     */
    int EXPORT_FILE_CHOOSER_REQUEST_CODE = 998;
    /**
     * The request code used when opening a file chooser for saving the changed document.
     */
    int SAVE_FILE_CHOOSER_REQUEST_CODE = 999;

    /**
     * Called when the user presses the done button.
     *
     * @param context Context that can be used for file operations.
     * @param documentEditorView The document editor view.
     * @param anchor A view that can be used as an anchor for a popup menu.
     * @param documentChanged Whether the document was changed.
     * @param callback A callback to notify about the saved file.
     */
    void onDone(Context context,
                PdfDocumentEditor documentEditorView,
                View anchor,
                boolean documentChanged,
                PdfDocumentEditorListenerCallback callback);

    /**
     * Called when the user requested a certain set of pages to be exported.
     *
     * @param context Context that can be used for file operations.
     * @param documentEditorView The document editor view.
     * @param pageIndices  A set of page indices corresponding to pages we should export.
     * @param callback A callback to notify about the saved file.
     */
    void onExportPages(Context context,
                       PdfDocumentEditor documentEditorView,
                       HashSet<Integer> pageIndices,
                       PdfDocumentEditorListenerCallback callback);

    /**
     * Called after external file chooser returns.
     *
     * @param context Context that can be used for file operations.
     * @param documentEditorView The document editor view.
     * @param fileUri Uri of the picked file.
     * @param pageIndices  A set of page indices corresponding to pages we should export.
     * @param requestCode The request code passed to the method that opened the file chooser.
     * @param callback A callback to notify about the saved file.
     */
    void onFileChooserResult(Context context,
                             PdfDocumentEditor documentEditorView,
                             Uri fileUri,
                             HashSet<Integer> pageIndices,
                             int requestCode,
                             PdfDocumentEditorListenerCallback callback);

}
