/*
 * Stand-in for the native engine's document processor: writes a copy of the document, its
 * annotations left out where asked, with Apache PDFBox.
 */
package com.pspdfkit.framework.jni;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class NativeProcessor {

    public static void process(NativeDocument document, boolean removeAnnotations, NativeProcessorDelegate delegate,
                               NativeDataSink sink) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            synchronized (document) {
                document.document.save(bytes);
            }
            try (PDDocument copy = PDDocument.load(bytes.toByteArray())) {
                int pageCount = copy.getNumberOfPages();
                for (int i = 0; i < pageCount; i++) {
                    if (delegate.isCanceled()) {
                        sink.finish();
                        return;
                    }
                    if (removeAnnotations) {
                        copy.getPage(i).setAnnotations(new ArrayList<>());
                    }
                    delegate.progress(i + 1, pageCount);
                }
                bytes.reset();
                copy.save(bytes);
            }
        } catch (IOException e) {
            sink.finish();
            delegate.error(NativeProcessorErrorType.INPUT_ERROR, e.getMessage());
            return;
        }
        finish(bytes.toByteArray(), delegate, sink);
    }

    /**
     * Hands the output to the sink and tells the delegate how it went.
     */
    static void finish(byte[] output, NativeProcessorDelegate delegate, NativeDataSink sink) {
        // The sink is finished even where the write failed.
        if (sink.writeData(output) & sink.finish()) {
            delegate.completion(true, null);
        } else {
            delegate.error(NativeProcessorErrorType.OUTPUT_ERROR, "Cannot write the output");
        }
    }
}
