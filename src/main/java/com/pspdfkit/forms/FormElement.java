package com.pspdfkit.forms;

import com.pspdfkit.annotations.Annotation;

/**
 * One element of a form field: the widget annotation that shows it on a page.
 */
public class FormElement {
    private final Annotation annotation;
    private final boolean readOnly;

    public FormElement(Annotation annotation, boolean readOnly) {
        this.annotation = annotation;
        this.readOnly = readOnly;
    }

    public Annotation getAnnotation() {
        return annotation;
    }

    public boolean isReadOnly() {
        return readOnly;
    }
}
