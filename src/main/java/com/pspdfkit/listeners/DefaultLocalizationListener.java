package com.pspdfkit.listeners;

/**
 * The texts of the viewer's own string resources, unchanged.
 */
public class DefaultLocalizationListener implements LocalizationListener {
}
