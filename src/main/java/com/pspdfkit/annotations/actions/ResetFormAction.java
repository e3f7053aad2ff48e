package com.pspdfkit.annotations.actions;

import java.util.List;

/**
 * Resets form fields to their default values: the named fields, or all but them when
 * includeExclude is set.
 */
public class ResetFormAction extends Action {
    /**
     * The list is kept as passed. Whether it names the fields to reset or the fields to spare
     * depends on includeExclude.
     */
    private final List<String> fieldNames;
    private final boolean includeExclude;

    public ResetFormAction(List<String> fieldNames, boolean includeExclude, List<Action> subActions) {
        super(subActions);
        this.fieldNames = fieldNames;
        this.includeExclude = includeExclude;
    }
}
