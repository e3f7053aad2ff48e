/*
 * Stand-in for the native engine's print processor: renders each page to print with Apache
 * PDFBox at the configured density, in grey where monochrome, and writes the renders, fitted to
 * the paper, as the pages of a PDF.
 */
package com.pspdfkit.framework.jni;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.rendering.ImageType;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.SortedSet;
import java.util.TreeSet;

public final class NativePrintProcessor {

    public static void asyncGenerateToDataSink(NativePrintConfiguration configuration, NativeProcessorDelegate delegate,
                                               NativeDataSink sink) {
        NativeDocument document = configuration.document;
        // Only pages that the document has.
        SortedSet<Integer> pages = new TreeSet<>(configuration.pagesToPrint).headSet(document.getPageCount());
        float width = configuration.mediaWidth;
        float height = configuration.mediaHeight;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try (PDDocument printed = new PDDocument()) {
            int done = 0;
            for (int pageIndex : pages) {
                if (delegate.isCanceled()) {
                    sink.finish();
                    return;
                }
                BufferedImage image;
                synchronized (document) {
                    image = document.renderer.renderImageWithDPI(pageIndex, configuration.density,
                            configuration.monochrome ? ImageType.GRAY : ImageType.RGB);
                }
                PDPage page = new PDPage(new PDRectangle(width, height));
                printed.addPage(page);
                float scale = Math.min(width / image.getWidth(), height / image.getHeight());
                try (PDPageContentStream content = new PDPageContentStream(printed, page)) {
                    content.drawImage(LosslessFactory.createFromImage(printed, image),
                            (width - image.getWidth() * scale) / 2, (height - image.getHeight() * scale) / 2,
                            image.getWidth() * scale, image.getHeight() * scale);
                }
                delegate.progress(++done, pages.size());
            }
            printed.save(output);
        } catch (IOException e) {
            sink.finish();
            delegate.error(NativeProcessorErrorType.INPUT_ERROR, e.getMessage());
            return;
        }
        NativeProcessor.finish(output.toByteArray(), delegate, sink);
    }
}
