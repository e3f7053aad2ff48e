/*
 * Stand-in for the viewer's native PDF engine (not rebuilt here): one page of a NativeDocument,
 * measured and rendered by Apache PDFBox.
 */
package com.pspdfkit.framework.jni;

import android.graphics.Bitmap;
import android.graphics.RectF;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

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
     * The shown page's box in PDF points, turned by the page's rotation.
     */
    public RectF getBox() {
        synchronized (document) {
            PDPage page = document.document.getPage(pageIndex);
            PDRectangle box = page.getCropBox();
            boolean turned = page.getRotation() % 180 != 0;
            return new RectF(0, 0, turned ? box.getHeight() : box.getWidth(), turned ? box.getWidth() : box.getHeight());
        }
    }

    /**
     * Renders the page scaled to pageWidth x pageHeight pixels into the bitmap, whose top left
     * corner shows the point (x, y) of the scaled page.
     */
    public void renderPage(Bitmap bitmap, int x, int y, int pageWidth, int pageHeight) throws IOException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, width, height);
        graphics.translate(-x, -y);
        RectF box = getBox();
        synchronized (document) {
            document.renderer.renderPageToGraphics(pageIndex, graphics,
                    pageWidth / box.width(), pageHeight / box.height());
        }
        graphics.dispose();
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
