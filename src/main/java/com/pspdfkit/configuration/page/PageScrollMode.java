package com.pspdfkit.configuration.page;

/**
 * Pages scroll freely one after the other, or snap to one page at a time.
 */
public enum PageScrollMode {
    /**
     * PER_PAGE snaps to one page at a time; CONTINUOUS scrolls freely.
     */
    PER_PAGE,
    CONTINUOUS
}
