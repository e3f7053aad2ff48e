package com.pspdfkit.annotations.defaults;

import android.content.Context;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.framework.AnnotationPersister;

import java.util.EnumSet;

/**
 * Defaults provider for markup annotations.
 */

public class MarkupAnnotationDefaultsProvider implements AnnotationDefaultsColorProvider {

    private final Context context;
    /**
     * Stored so one class can serve several markup types, each resolving its own default color.
     */
    private final AnnotationType annotationType;

    public MarkupAnnotationDefaultsProvider(Context context, AnnotationType annotationType) {
        this.context = context;
        this.annotationType = annotationType;
    }

    /**
     * Provides default color used by each markup annotation of this type.
     *
     * @return Default markup annotation color.
     */
    @Override
    public int getDefaultColor() {
        return AnnotationPersister.getDefaultColor(context, annotationType);
    }

    /**
     * Returns the available markup annotation color options to be displayed to the user when
     * they're editing the color of a markup annotation.
     *
     * @return A list of colors.
     */
    @Override
    public int[] getAvailableColors() {
        // Markup annotations use alternativePalette rather than the palettes of the shape and ink providers.
        return AnnotationPersister.alternativePalette;
    }

    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        // Only color is offered for markup annotations, so no thickness or fill options are
        // exposed.
        return EnumSet.of(AnnotationProperty.COLOR);
    }

    /**
     * @return {@code false}, the provider does not force the defaults.
     */
    @Override
    public boolean forceDefaults() {
        return false;
    }
}
