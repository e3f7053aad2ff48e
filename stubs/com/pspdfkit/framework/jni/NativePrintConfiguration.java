/*
 * Stand-in for the native engine's print settings (not rebuilt here): the document, the pages to
 * print, the paper size in points, the density in dots per inch, monochrome and preview.
 */
package com.pspdfkit.framework.jni;

import java.util.HashSet;

public final class NativePrintConfiguration {
    final NativeDocument document;
    HashSet<Integer> pagesToPrint = new HashSet<>();
    int mediaWidth;
    int mediaHeight;
    int density;
    boolean monochrome;
    boolean preview;
    /**
     * The engine's page cache; the stand-in renders each printed page afresh.
     */
    NativePageCache cache;

    private NativePrintConfiguration(NativeDocument document) {
        this.document = document;
    }

    public static NativePrintConfiguration create(NativeDocument document) {
        return new NativePrintConfiguration(document);
    }

    public void setPagesToPrint(HashSet<Integer> pagesToPrint) {
        this.pagesToPrint = pagesToPrint;
    }

    public void setMediaSize(int width, int height) {
        this.mediaWidth = width;
        this.mediaHeight = height;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public void setMonochrome(boolean monochrome) {
        this.monochrome = monochrome;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public void setCache(NativePageCache cache) {
        this.cache = cache;
    }
}
