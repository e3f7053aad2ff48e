package com.pspdfkit.annotations.defaults;

import com.pspdfkit.annotations.AnnotationType;

/**
 * The values last chosen for each annotation type, which new annotations take.
 */
public interface AnnotationPreferencesManager {

    int getColor(AnnotationType type);

    void setColor(AnnotationType type, int color);

    /**
     * Keyed by annotation type, although only note annotations carry an icon name.
     */
    String getNoteAnnotationIcon(AnnotationType type);

    void setNoteAnnotationIcon(AnnotationType type, String iconName);
}
