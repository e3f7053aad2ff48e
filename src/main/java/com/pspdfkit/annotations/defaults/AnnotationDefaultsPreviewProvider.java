package com.pspdfkit.annotations.defaults;

/**
 * For types whose editor can show a preview of the annotation being styled.
 */
public interface AnnotationDefaultsPreviewProvider extends AnnotationDefaultsProvider {

    /**
     * Whether the editor shows a preview of the annotation.
     */
    boolean isPreviewEnabled();
}
