package com.pspdfkit.annotations.defaults;

import android.content.Context;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.framework.AnnotationPersister;

import java.util.EnumSet;

/**
 * Defaults provider for ink annotations.
 */

public class InkAnnotationDefaultsProvider implements AnnotationDefaultsColorProvider, AnnotationDefaultsPreviewProvider, AnnotationDefaultsThicknessProvider {

    /**
     * Protected so subclasses such as the shape provider can resolve colors with the same context.
     */
    protected final Context context;

    public InkAnnotationDefaultsProvider(Context context) {
        this.context = context;
    }

    /**
     * Provides default color used by each Ink annotations.
     *
     * @return Default Ink annotation color.
     */
    @Override
    public int getDefaultColor() {
        // The color is looked up per call through the context, so the result may change between
        // calls.
        return AnnotationPersister.getDefaultColor(context, AnnotationType.INK);
    }

    /**
     * Returns the available Ink annotation color options to be displayed to the user when
     * they're editing the color of an Ink annotation.
     *
     * @return A list of colors.
     */
    @Override
    public int[] getAvailableColors() {
        return AnnotationPersister.defaultPalette;
    }

    /**
     * Returns the default line thickness for Ink annotations.
     *
     * @return The default line thickness of Ink annotations.
     */
    @Override
    public float getDefaultThickness() {
        // The default of 10 lies within the 1 to 40 range below; subclasses inherit all three
        // values unless they override them.
        return 10f;
    }

    /**
     * Returns the minimum allowed line thickness for Ink annotations.
     *
     * @return The minimum value of the line thickness of Ink annotations.
     */
    @Override
    public float getMinThickness() {
        return 1f;
    }

    /**
     * Returns the maximum allowed line thickness for Ink annotations.
     *
     * @return The maximum value of the line thickness of Ink annotations.
     */
    @Override
    public float getMaxThickness() {
        return 40f;
    }

    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        // Subclasses override this set to add border style, fill color and line end properties.
        return EnumSet.of(AnnotationProperty.COLOR, AnnotationProperty.THICKNESS);
    }

    /**
     * @return {@code false}, the provider does not force the defaults.
     */
    @Override
    public boolean forceDefaults() {
        return false;
    }

    /**
     * @return {@code true}, annotation preview is enabled.
     */
    @Override
    public boolean isPreviewEnabled() {
        return true;
    }
}
