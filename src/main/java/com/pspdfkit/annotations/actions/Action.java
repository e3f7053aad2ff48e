package com.pspdfkit.annotations.actions;

import java.util.List;

/**
 * A PDF action, with the actions that run after it (null when there are none).
 */
public abstract class Action {
    /**
     * The list is stored as passed, not copied, so the caller's list is shared.
     */
    private final List<Action> subActions;

    protected Action(List<Action> subActions) {
        this.subActions = subActions;
    }
}
