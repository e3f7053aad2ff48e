package com.pspdfkit.configuration.page;

/**
 * Direction in which the pages follow each other.
 */
public enum PageScrollDirection {
    HORIZONTAL,
    VERTICAL
}
