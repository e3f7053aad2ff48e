package com.pspdfkit.annotations.defaults;

public interface AnnotationDefaultsTextSizeProvider extends AnnotationDefaultsProvider {

    /**
     * The minimum and maximum bound what the editor offers, so the default should fall between
     * them.
     */
    float getDefaultTextSize();

    float getMinTextSize();

    float getMaxTextSize();
}
