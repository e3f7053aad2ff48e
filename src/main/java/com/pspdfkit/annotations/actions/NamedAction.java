package com.pspdfkit.annotations.actions;

import java.util.List;

/**
 * Runs one of the viewer's named actions.
 */
public class NamedAction extends Action {
    /**
     * The standard named actions of the PDF format. The native engine sends one by ordinal.
     */
    public enum NamedActionType {
        /**
         * The order is the ordinal the native engine sends. Reordering or inserting constants
         * changes which action runs.
         */
        NEXT_PAGE,
        PREVIOUS_PAGE,
        FIRST_PAGE,
        LAST_PAGE
    }

    private final NamedActionType namedActionType;
    private final String name;

    public NamedAction(NamedActionType namedActionType, String name, List<Action> subActions) {
        super(subActions);
        this.namedActionType = namedActionType;
        this.name = name;
    }
}
