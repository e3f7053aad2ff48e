package com.pspdfkit.ui.special_mode.controller;

/**
 * Controls the editing of the selected annotation; handed to the mode's listeners.
 */
public interface AnnotationEditingController {
}
