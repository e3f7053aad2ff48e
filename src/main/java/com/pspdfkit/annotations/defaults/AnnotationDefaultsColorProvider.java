package com.pspdfkit.annotations.defaults;

public interface AnnotationDefaultsColorProvider extends AnnotationDefaultsProvider {

    /**
     * The colour is a packed int, the same form as the other colour values here.
     */
    int getDefaultColor();

    int[] getAvailableColors();
}
