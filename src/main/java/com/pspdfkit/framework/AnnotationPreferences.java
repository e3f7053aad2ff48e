package com.pspdfkit.framework;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsColorProvider;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsManager;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsNoteIconProvider;
import com.pspdfkit.annotations.defaults.AnnotationPreferencesManager;

import java.util.EnumMap;
import java.util.Map;

/**
 * The colour and note icon last chosen for each type while the viewer is open; before a choice, or
 * when the type's provider forces its defaults, the provider's defaults.
 */
public final class AnnotationPreferences implements AnnotationPreferencesManager {
    private final AnnotationDefaultsManager defaults;
    /**
     * The choices are keyed by type. Each set replaces the earlier choice for that type.
     */
    private final Map<AnnotationType, Integer> colors = new EnumMap<>(AnnotationType.class);
    private final Map<AnnotationType, String> noteIcons = new EnumMap<>(AnnotationType.class);

    public AnnotationPreferences(AnnotationDefaultsManager defaults) {
        this.defaults = defaults;
    }

    @Override
    public int getColor(AnnotationType type) {
        AnnotationDefaultsColorProvider provider = defaults.getAnnotationDefaultsProvider(type, AnnotationDefaultsColorProvider.class);
        // A provider that forces its defaults wins over a stored choice. With no provider, the
        // stored choice is used.
        if (provider != null && (provider.forceDefaults() || !colors.containsKey(type))) {
            return provider.getDefaultColor();
        }
        Integer color = colors.get(type);
        // With no provider and no choice, the colour is 0.
        return color == null ? 0 : color;
    }

    @Override
    public void setColor(AnnotationType type, int color) {
        colors.put(type, color);
    }

    @Override
    public String getNoteAnnotationIcon(AnnotationType type) {
        AnnotationDefaultsNoteIconProvider provider = defaults.getAnnotationDefaultsProvider(type, AnnotationDefaultsNoteIconProvider.class);
        if (provider != null && (provider.forceDefaults() || !noteIcons.containsKey(type))) {
            return provider.getDefaultIconName();
        }
        // Null when there is neither a provider nor a choice.
        return noteIcons.get(type);
    }

    @Override
    public void setNoteAnnotationIcon(AnnotationType type, String iconName) {
        noteIcons.put(type, iconName);
    }
}
