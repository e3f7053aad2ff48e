/*
 * Supplies the defaults for free text annotations: border and fill colors, and a fixed text size
 * range. The default border color is looked up through AnnotationPersister using the stored
 * context and the FREETEXT type, while the palettes and the "none" fill value are static values
 * read from the same class. Text size is bounded to 10–60 with a default of 16, and new
 * annotations start with no fill.
 */
package com.pspdfkit.annotations.defaults;

import android.content.Context;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.framework.AnnotationPersister;

import java.util.EnumSet;

/**
 * Free text annotation defaults provider.
 */

public class FreeTextAnnotationDefaultsProvider implements AnnotationDefaultsColorProvider, AnnotationDefaultsFillColorProvider, AnnotationDefaultsPreviewProvider, AnnotationDefaultsTextSizeProvider {

    /**
     * Kept only so getDefaultColor can pass it to AnnotationPersister on each call.
     */
    private final Context context;

    public FreeTextAnnotationDefaultsProvider(Context context) {
        this.context = context;
    }

    @Override
    public int getDefaultColor() {
        return AnnotationPersister.getDefaultColor(context, AnnotationType.FREETEXT);
    }

    @Override
    public int[] getAvailableColors() {
        // Border colors use defaultPalette, while fill colors use paletteWithNone below.
        return AnnotationPersister.defaultPalette;
    }

    /**
     * The default of 16 lies inside the range set by getMinTextSize (10) and getMaxTextSize (60).
     */
    @Override
    public float getDefaultTextSize() {
        return 16f;
    }

    @Override
    public float getMinTextSize() {
        return 10f;
    }

    @Override
    public float getMaxTextSize() {
        return 60f;
    }

    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        return EnumSet.of(AnnotationProperty.COLOR, AnnotationProperty.FILL_COLOR, AnnotationProperty.TEXT_SIZE);
    }

    @Override
    public boolean forceDefaults() {
        return false;
    }

    @Override
    public boolean isPreviewEnabled() {
        return true;
    }

    /**
     * New free text annotations start with the persister's none value instead of a palette color,
     * which means no fill.
     */
    @Override
    public int getDefaultFillColor() {
        return AnnotationPersister.getNoneValue();
    }

    @Override
    public int[] getAvailableFillColors() {
        return AnnotationPersister.paletteWithNone;
    }
}
