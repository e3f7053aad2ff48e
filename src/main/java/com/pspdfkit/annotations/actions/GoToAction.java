package com.pspdfkit.annotations.actions;

import java.util.List;

/**
 * Goes to a page of the same document.
 */
public class GoToAction extends Action {
    /**
     * The index is not range-checked. A page past the document's end is kept as given.
     */
    private final int pageIndex;

    public GoToAction(int pageIndex, List<Action> subActions) {
        super(subActions);
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
