package com.pspdfkit.ui.special_mode.controller;

/**
 * Controls the editing of the selected form element.
 */
public interface FormEditingController {
}
