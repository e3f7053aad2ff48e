package com.pspdfkit.annotations.actions;

import java.util.List;

/**
 * Sends form fields to a URI, with the PDF submit flags.
 */
public class SubmitFormAction extends Action {
    private final String uri;
    private final List<String> fieldNames;
    /**
     * These are the raw PDF submit flag bits, stored uninterpreted. A long holds any 32-bit flag
     * value as unsigned.
     */
    private final long flags;

    public SubmitFormAction(String uri, List<String> fieldNames, long flags, List<Action> subActions) {
        super(subActions);
        this.uri = uri;
        this.fieldNames = fieldNames;
        this.flags = flags;
    }
}
