package com.pspdfkit.annotations.defaults;

public interface AnnotationDefaultsThicknessProvider extends AnnotationDefaultsProvider {

    /**
     * The minimum and maximum bound what the editor offers, so the default should fall between
     * them.
     */
    float getDefaultThickness();

    float getMinThickness();

    float getMaxThickness();
}
