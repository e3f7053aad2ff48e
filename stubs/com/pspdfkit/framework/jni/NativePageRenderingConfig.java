/*
 * Stand-in for the native engine's page rendering options; the PDFBox renderer uses the paper
 * colour.
 */
package com.pspdfkit.framework.jni;

import java.util.ArrayList;

public class NativePageRenderingConfig {
    final int paperColor;

    public NativePageRenderingConfig(int paperColor, NativeFormRenderingConfig formRenderingConfig, boolean drawPageContent,
                                     ArrayList<Integer> annotationIds, ArrayList<NativeAnnotationType> renderedAnnotationTypes,
                                     boolean renderFormFields, boolean renderAnnotations, boolean invertColors,
                                     boolean drawBackground, byte renderFlags, boolean useCache, boolean hasAlpha,
                                     boolean toGrayscale) {
        this.paperColor = paperColor;
    }
}
