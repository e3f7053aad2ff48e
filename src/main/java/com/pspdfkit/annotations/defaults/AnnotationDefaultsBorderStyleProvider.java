package com.pspdfkit.annotations.defaults;

import com.pspdfkit.ui.inspector.views.BorderStylePreset;

import java.util.List;

/**
 * Offers border style presets for the types that support BORDER_STYLE.
 */
public interface AnnotationDefaultsBorderStyleProvider extends AnnotationDefaultsProvider {

    BorderStylePreset getDefaultBorderStylePreset();

    List<BorderStylePreset> getBorderStylePresets();
}
