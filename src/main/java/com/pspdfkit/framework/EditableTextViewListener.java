package com.pspdfkit.framework;

/**
 * Told of an editable text view's events; none are told yet.
 */
public interface EditableTextViewListener {
}
