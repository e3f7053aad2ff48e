package com.pspdfkit.ui.special_mode.controller;

/**
 * Controls the text selection mode; handed to the mode's listeners.
 */
public interface TextSelectionController {
}
