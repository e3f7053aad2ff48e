package com.pspdfkit.ui;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.jni.NativeDocumentSaveOptions;

import java.util.HashSet;

/**
 * The document editor: the document under edit, and writing the edited pages to a file.
 */
public interface PdfDocumentEditor {

    PdfDocument getDocument();

    /**
     * Writes the pages with the indices, in the edited order; false when they cannot be written.
     */
    boolean exportPagesToFilePath(HashSet<Integer> pageIndices, String path, NativeDocumentSaveOptions options);

    /**
     * Writes the whole edited document; false when it cannot be written.
     */
    boolean writeToFilePath(String path, NativeDocumentSaveOptions options);
}
