package com.pspdfkit.ui.special_mode.controller;

/**
 * Controls how the selected annotation can be moved and resized; handed to the mode's listeners.
 */
public interface AnnotationSelectionController {
}
