package com.pspdfkit.annotations.defaults;

public interface AnnotationDefaultsNoteIconProvider extends AnnotationDefaultsProvider {

    String[] getAvailableIconNames();

    /**
     * Returns a name in the same form NoteAnnotation.setIconName stores it.
     */
    String getDefaultIconName();
}
