package com.pspdfkit.listeners;

import android.net.Uri;

/**
 * Callback for informing the Document Editor about the location of the written PDF file.
 */
public interface PdfDocumentEditorListenerCallback {

    /**
     * Notify the Document Editor about the output file location.
     *
     * @param outputFileUri The output file URI.
     */
    void onFileWriteComplete(Uri outputFileUri);

}
