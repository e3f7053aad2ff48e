package com.pspdfkit.forms;

/**
 * Kinds of form fields, after the PDF field types (button, text, choice and signature fields).
 * Converted to and from NativeFormType by ordinal, so both keep the same order.
 */
public enum FormType {
    PUSHBUTTON,
    CHECKBOX,
    RADIOBUTTON,
    TEXT,
    LISTBOX,
    COMBOBOX,
    /**
     * A new kind needs the same position in NativeFormType.
     */
    SIGNATURE
}
