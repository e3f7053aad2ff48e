package com.pspdfkit.datastructures;

/**
 * Text selected on a page.
 */
public final class TextSelection {
    /**
     * Both fields are final, so a selection never changes once made.
     */
    public final int pageIndex;
    public final String text;

    public TextSelection(int pageIndex, String text) {
        this.pageIndex = pageIndex;
        this.text = text;
    }
}
