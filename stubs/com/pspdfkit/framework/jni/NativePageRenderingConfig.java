/*
 * Stand-in for the native engine's page rendering options; the PDFBox renderer uses the paper
 * colour and the form highlight colour, draws the page's content or not, and leaves out the
 * annotations of the listed types and ids (those the viewer draws or hides).
 */
package com.pspdfkit.framework.jni;

import java.util.ArrayList;

public class NativePageRenderingConfig {
    final int paperColor;
    final NativeFormRenderingConfig formRenderingConfig;
    final boolean drawPageContent;
    final ArrayList<Integer> annotationIds;
    final ArrayList<NativeAnnotationType> renderedAnnotationTypes;

    public NativePageRenderingConfig(int paperColor, NativeFormRenderingConfig formRenderingConfig, boolean drawPageContent,
                                     ArrayList<Integer> annotationIds, ArrayList<NativeAnnotationType> renderedAnnotationTypes,
                                     boolean renderFormFields, boolean renderAnnotations, boolean invertColors,
                                     boolean drawBackground, byte renderFlags, boolean useCache, boolean hasAlpha,
                                     boolean toGrayscale) {
        this.paperColor = paperColor;
        this.formRenderingConfig = formRenderingConfig;
        this.drawPageContent = drawPageContent;
        this.annotationIds = annotationIds;
        this.renderedAnnotationTypes = renderedAnnotationTypes;
    }
}
