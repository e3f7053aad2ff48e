package com.pspdfkit.ui.special_mode.controller;

/**
 * Controls the annotation creation mode (its tool and its settings); handed to the mode's listeners.
 */
public interface AnnotationCreationController {

    /**
     * The colour, fill colour and thickness (the text size for free text) new annotations take.
     */
    int getColor();

    int getFillColor();

    int getThickness();
}
