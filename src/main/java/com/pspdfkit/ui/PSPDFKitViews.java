package com.pspdfkit.ui;

/**
 * The views that the viewer shows in place of or over the document.
 */
public final class PSPDFKitViews {

    /**
     * Passed to PdfActivity.toggleView, which opens or closes the matching view.
     */
    public enum Type {
        VIEW_THUMBNAIL_GRID,
        VIEW_SEARCH,
        VIEW_OUTLINE
    }

    private PSPDFKitViews() {
    }
}
