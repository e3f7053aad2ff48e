/*
 * Stand-in for the viewer's native PDF engine (not rebuilt here): one page of a NativeDocument,
 * measured and rendered by Apache PDFBox.
 */
package com.pspdfkit.framework.jni;

import android.graphics.Bitmap;
import android.graphics.RectF;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.AnnotationFilter;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class NativePage {
    private final NativeDocument document;
    private final int pageIndex;

    NativePage(NativeDocument document, int pageIndex) {
        this.document = document;
        this.pageIndex = pageIndex;
    }

    /**
     * The page's box in PDF points, turned by the page's rotation.
     */
    public RectF getBox(NativePDFBoxType boxType) {
        synchronized (document) {
            PDPage page = document.document.getPage(pageIndex);
            PDRectangle box = boxType == NativePDFBoxType.MEDIABOX ? page.getMediaBox() : page.getCropBox();
            boolean turned = page.getRotation() % 180 != 0;
            return new RectF(0, 0, turned ? box.getHeight() : box.getWidth(), turned ? box.getWidth() : box.getHeight());
        }
    }

    /**
     * Renders the page scaled to pageWidth x pageHeight pixels into the bitmap, whose top left
     * corner shows the point (x, y) of the scaled page.
     */
    public void renderPage(Bitmap bitmap, int x, int y, int pageWidth, int pageHeight, NativePageRenderingConfig config) {
        bitmap.setPixels(render(bitmap.getWidth(), bitmap.getHeight(), x, y, pageWidth, pageHeight, config),
                0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Renders the whole page into the bitmap, taking the pixels from the cache when the key holds
     * a render of the same size.
     */
    public void renderPageWithCache(Bitmap bitmap, NativePageCache cache, String key, NativePageRenderingConfig config) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = cache.get(key);
        if (pixels == null || pixels.length != width * height) {
            pixels = render(width, height, 0, 0, width, height, config);
            cache.put(key, pixels);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    public NativeTextParser getTextParser() {
        return new NativeTextParser(document, pageIndex);
    }

    private int[] render(int width, int height, int x, int y, int pageWidth, int pageHeight, final NativePageRenderingConfig config) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(config.paperColor, true));
        // PDFBox clears the page with the background before drawing it.
        graphics.setBackground(new Color(config.paperColor, true));
        graphics.fillRect(0, 0, width, height);
        graphics.translate(-x, -y);
        RectF box = getBox(NativePDFBoxType.CROPBOX);
        try {
            synchronized (document) {
                // Without the page's content only its annotations are drawn.
                COSDictionary page = document.document.getPage(pageIndex).getCOSObject();
                COSBase contents = config.drawPageContent ? null : page.getItem(COSName.CONTENTS);
                if (contents != null) {
                    page.removeItem(COSName.CONTENTS);
                }
                final NativeAnnotationManager annotations = document.getAnnotationManager();
                AnnotationFilter filter = new AnnotationFilter() {
                    @Override
                    public boolean accept(PDAnnotation annotation) {
                        NativeAnnotationType type = NativeAnnotationManager.typeOf(annotation);
                        return (config.renderedAnnotationTypes == null || !config.renderedAnnotationTypes.contains(type))
                                && (config.annotationIds == null || !config.annotationIds.contains((int) annotations.idOf(annotation)));
                    }
                };
                document.renderer.setAnnotationsFilter(filter);
                try {
                    document.renderer.renderPageToGraphics(pageIndex, graphics, pageWidth / box.width(), pageHeight / box.height());
                } finally {
                    if (contents != null) {
                        page.setItem(COSName.CONTENTS, contents);
                    }
                }
                if (config.drawPageContent) {
                    highlightFormFields(image, x, y, filter, pageWidth / box.width(), pageHeight / box.height(), box.height(), config);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot render page " + pageIndex, e);
        } finally {
            graphics.dispose();
        }
        return image.getRGB(0, 0, width, height, null, 0, width);
    }

    /**
     * Fills the shown form fields' widgets with the form highlight colour, where it is set.
     */
    private void highlightFormFields(BufferedImage image, int x, int y, AnnotationFilter filter, float scaleX, float scaleY, float height,
                                     NativePageRenderingConfig config) throws IOException {
        Integer highlight = config.formRenderingConfig == null ? null : config.formRenderingConfig.formHighlightColor;
        if (highlight == null || (highlight >>> 24) == 0) {
            return;
        }
        Graphics2D graphics = image.createGraphics();
        graphics.translate(-x, -y);
        graphics.setColor(new Color(highlight, true));
        for (PDAnnotation annotation : document.document.getPage(pageIndex).getAnnotations()) {
            if ("Widget".equals(annotation.getSubtype()) && !annotation.isHidden() && filter.accept(annotation)) {
                PDRectangle rect = annotation.getRectangle();
                graphics.fill(new java.awt.geom.Rectangle2D.Float(rect.getLowerLeftX() * scaleX, (height - rect.getUpperRightY()) * scaleY,
                        rect.getWidth() * scaleX, rect.getHeight() * scaleY));
            }
        }
        graphics.dispose();
    }
}
