package com.pspdfkit.annotations;

/**
 * How an annotation's border or line is drawn.
 */
public enum BorderStyle {
    /**
     * What getBorderStyle returns while no style is set.
     */
    SOLID,
    DASHED
}
