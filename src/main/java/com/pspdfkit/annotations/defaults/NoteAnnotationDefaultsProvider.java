package com.pspdfkit.annotations.defaults;

import android.content.Context;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.framework.AnnotationPersister;

import java.util.EnumSet;

/**
 * Defaults provider for note annotations.
 */

public class NoteAnnotationDefaultsProvider implements AnnotationDefaultsColorProvider, AnnotationDefaultsNoteIconProvider {

    /**
     * Used only to resolve the default note color.
     */
    private final Context context;

    public NoteAnnotationDefaultsProvider(Context context) {
        this.context = context;
    }

    /**
     * Provides default color used by each note annotations.
     *
     * @return Default note annotation color.
     */
    @Override
    public int getDefaultColor() {
        return AnnotationPersister.getDefaultColor(context, AnnotationType.NOTE);
    }

    /**
     * Returns the available note annotation color options to be displayed to the user when
     * they're editing the color of a note annotation.
     *
     * @return A list of colors.
     */
    @Override
    public int[] getAvailableColors() {
        // Notes use paletteWithoutWhite, unlike the other providers.
        return AnnotationPersister.paletteWithoutWhite;
    }

    /**
     * We do not support any properties in this provider that is why it returns an empty set.
     */
    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        // Color and icon are still provided through their getters even though the set is empty.
        return EnumSet.noneOf(AnnotationProperty.class);
    }

    /**
     * @return {@code false}, the provider does not force the defaults.
     */
    @Override
    public boolean forceDefaults() {
        return false;
    }

    @Override
    public String[] getAvailableIconNames() {
        return AnnotationPersister.noteIconNames;
    }

    @Override
    public String getDefaultIconName() {
        // The default icon name should be one of the names returned by getAvailableIconNames.
        return "Note";
    }
}
