package com.pspdfkit.forms;

import com.pspdfkit.annotations.Annotation;

/**
 * One element of a form field: the widget annotation that shows it on a page.
 */
public class FormElement {
    private final Annotation annotation;
    private final boolean readOnly;
    private final FormType type;
    private final String name;

    /**
     * readOnly, type and name are fixed here. They are not read from the annotation again, so
     * later changes to it do not show.
     */
    public FormElement(Annotation annotation, boolean readOnly, FormType type, String name) {
        this.annotation = annotation;
        this.readOnly = readOnly;
        this.type = type;
        this.name = name;
    }

    public Annotation getAnnotation() {
        return annotation;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public FormType getType() {
        return type;
    }

    /**
     * The field's fully qualified name.
     */
    public String getName() {
        return name;
    }
}
