package com.pspdfkit.forms;

import java.util.Collections;
import java.util.List;

/**
 * A form field and its elements on the pages.
 */
public class FormField {
    private final List<FormElement> formElements;

    public FormField(List<FormElement> formElements) {
        // This is a view, not a copy, so later changes to the caller's list still show.
        this.formElements = Collections.unmodifiableList(formElements);
    }

    public List<FormElement> getFormElements() {
        return formElements;
    }

    /**
     * The first element.
     */
    public FormElement getFormElement() {
        // Throws IndexOutOfBoundsException when the list is empty.
        return formElements.get(0);
    }
}
