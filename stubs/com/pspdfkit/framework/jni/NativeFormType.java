/*
 * Stand-in for the native engine's form field type enum (not rebuilt here). Same order as
 * com.pspdfkit.forms.FormType, which Converters maps by ordinal.
 */
package com.pspdfkit.framework.jni;

public enum NativeFormType {
    PUSHBUTTON,
    CHECKBOX,
    RADIOBUTTON,
    TEXT,
    LISTBOX,
    COMBOBOX,
    SIGNATURE
}
