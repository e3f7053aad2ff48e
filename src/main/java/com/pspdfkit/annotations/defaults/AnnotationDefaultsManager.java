package com.pspdfkit.annotations.defaults;

import com.pspdfkit.annotations.AnnotationType;

/**
 * The defaults provider of each annotation type; a caller can put its own for a type.
 */
public interface AnnotationDefaultsManager {

    void setAnnotationDefaultsProvider(AnnotationType type, AnnotationDefaultsProvider provider);

    AnnotationDefaultsProvider getAnnotationDefaultsProvider(AnnotationType type);

    /**
     * The type's provider if it is of the expected class, else null.
     */
    <T extends AnnotationDefaultsProvider> T getAnnotationDefaultsProvider(AnnotationType type, Class<T> expectedType);

    /**
     * Answers per type and property, so an editor can show just the controls that apply.
     */
    boolean supportsAnnotationProperty(AnnotationType type, AnnotationProperty property);
}
