package com.pspdfkit.annotations.actions;

import java.util.List;

/**
 * Hides or shows annotations, named by object number, and form fields, named by field name.
 */
public class HideAction extends Action {
    /**
     * True hides the listed targets and false shows them.
     */
    private final boolean hide;
    /**
     * Both lists are kept as passed and are not checked against the document.
     */
    private final List<Integer> annotationObjectNumbers;
    private final List<String> formFieldNames;

    public HideAction(boolean hide, List<Integer> annotationObjectNumbers, List<String> formFieldNames, List<Action> subActions) {
        super(subActions);
        this.hide = hide;
        this.annotationObjectNumbers = annotationObjectNumbers;
        this.formFieldNames = formFieldNames;
    }
}
