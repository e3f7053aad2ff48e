package com.pspdfkit.configuration.activity;

/**
 * Visibility mode of the PSPDFKit HUD (<em>Heads-Up-Display</em>), which includes the main
 * toolbar (navigation, PSPDFKit utilities), top toolbar (outline,
 * search, annotations, screen tools) and the bottom
 * page indicator and navigation arrows.
 */
public enum HudViewMode {
    /**
     * Automatic PSPDFKit Views UI visibility handling - the navigation bars are
     * toggled whenever the document is touched.
     */
    HUD_VIEW_MODE_AUTOMATIC,

    /**
     * Partial PSPDFKit UI visibility modification.
     * <p>
     * Hides all controls but the page scrubber and border page arrows (previous
     * and next). Even in this mode, the Views UI is shown when document or
     * page loading or saving takes place. In continuous scroll mode, the border
     * pages arrows are always shown (there are no touch events that can hide
     * them).
     */
    HUD_VIEW_MODE_AUTOMATIC_BORDER_PAGES,

    /**
     * Permanent PSPDFKit UI visibility.
     */
    HUD_VIEW_MODE_VISIBLE,

    /**
     * Permanent PSPDFKit UI hiding.
     */
    HUD_VIEW_MODE_HIDDEN
}
