package com.pspdfkit.annotations.defaults;

public interface AnnotationDefaultsFillColorProvider extends AnnotationDefaultsProvider {

    /**
     * The fill colour is separate from the outline colour of AnnotationDefaultsColorProvider.
     */
    int getDefaultFillColor();

    int[] getAvailableFillColors();
}
