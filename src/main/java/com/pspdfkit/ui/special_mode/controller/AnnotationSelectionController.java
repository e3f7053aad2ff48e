package com.pspdfkit.ui.special_mode.controller;

/**
 * Controls how the selected annotation can be moved and resized; handed to the mode's listeners.
 */
public interface AnnotationSelectionController {

    void setResizeEnabled(boolean enabled);

    boolean isResizeEnabled();

    void setResizeGuidesEnabled(boolean enabled);

    boolean isResizeGuidesEnabled();

    void setKeepAspectRatioEnabled(boolean enabled);

    /**
     * Null while the annotation's type decides.
     */
    Boolean isKeepAspectRatioEnabled();

    void setDraggingEnabled(boolean enabled);

    boolean isDraggingEnabled();
}
