package com.pspdfkit.annotations.defaults;

import com.pspdfkit.annotations.LineEndType;

import java.util.List;

import unnamed.LineEndPair;

/**
 * Combines line end defaults with the base provider contract; the pair holds the start and end
 * line end types.
 */
public interface AnnotationDefaultsLineEndTypeProvider extends AnnotationDefaultsProvider {

    /**
     * Returns the default values for the line end types to be used when creating this kind of annotation.
     *
     * @return Default {@link LineEndPair} values for annotation line end property type.
     */
    LineEndPair<LineEndType, LineEndType> getDefaultLineEnds();

    /**
     * Returns the supported types for line ends that should be shown when
     * user is modifying the type of this annotation.
     *
     * @return A list of supported {@link LineEndType} presets.
     */
    List<LineEndType> getAvailableLineEndTypes();
}
