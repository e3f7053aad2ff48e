package com.pspdfkit.ui.special_mode.controller;

import java.util.Set;

/**
 * The document editor of the page grid, as its mode and page selection listeners see it.
 */
public interface DocumentEditingController {

    /**
     * Indices of the selected pages, in the edited page order.
     */
    Set<Integer> getSelectedPages();
}
