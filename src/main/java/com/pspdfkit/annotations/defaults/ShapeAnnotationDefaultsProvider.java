package com.pspdfkit.annotations.defaults;

import android.content.Context;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.framework.AnnotationPersister;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Defaults provider for shape annotations.
 */

public class ShapeAnnotationDefaultsProvider extends InkAnnotationDefaultsProvider implements AnnotationDefaultsBorderStyleProvider, AnnotationDefaultsFillColorProvider {

    /**
     * Passed in so the same class can serve different shape types; the inherited color lookup
     * still uses INK.
     */
    private final AnnotationType annotationType;
    private List<BorderStylePreset> borderStylePresets;
    /**
     * The SOLID preset is reused as the first list entry, so the default is always found in the
     * list by identity.
     */
    private BorderStylePreset defaultBorderStylePreset = new BorderStylePreset(BorderStyle.SOLID);

    public ShapeAnnotationDefaultsProvider(Context context, AnnotationType annotationType) {
        super(context);
        this.annotationType = annotationType;
    }

    /**
     * Adds border style and fill color to the inherited color and thickness.
     */
    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        return EnumSet.of(AnnotationProperty.COLOR, AnnotationProperty.THICKNESS, AnnotationProperty.BORDER_STYLE, AnnotationProperty.FILL_COLOR);
    }

    @Override
    public BorderStylePreset getDefaultBorderStylePreset() {
        return defaultBorderStylePreset;
    }

    /**
     * This method provides list of {@link BorderStylePreset} items that would then offer the user
     * these choices while editing the resulting annotation.
     *
     * @return An immutable list of {@link BorderStylePreset} items.
     */
    @Override
    public List<BorderStylePreset> getBorderStylePresets() {
        if (borderStylePresets == null) {
            // Capacity 5 matches the five presets; the dashed patterns grow from a dense 1,1 to a
            // wide 6,6.
            borderStylePresets = new ArrayList<>(5);
            borderStylePresets.add(defaultBorderStylePreset);
            borderStylePresets.add(new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(1, 1)));
            borderStylePresets.add(new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(1, 3)));
            borderStylePresets.add(new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(3, 3)));
            borderStylePresets.add(new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(6, 6)));
        }
        // The cached list is shared; callers only get an unmodifiable view of it.
        return Collections.unmodifiableList(borderStylePresets);
    }

    /**
     * Provides default fill color used by each shape annotation that is created.
     *
     * @return Default fill color.
     */
    @Override
    public int getDefaultFillColor() {
        // Shapes start unfilled; the none value is returned instead of a palette color.
        return AnnotationPersister.getNoneValue();
    }

    /**
     * Returns available fill colors items used in the configuration.
     *
     * @return A list of available fill colors.
     */
    @Override
    public int[] getAvailableFillColors() {
        return AnnotationPersister.paletteWithNone;
    }
}
