package com.pspdfkit.listeners;

/**
 * Supplies the viewer's user-facing texts.
 */
public interface LocalizationListener {
}
