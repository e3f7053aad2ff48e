package com.pspdfkit.configuration.page;

/**
 * One page at a time, two side by side, or two only where the screen is wide enough.
 */
public enum PageLayoutMode {
    SINGLE,
    DOUBLE,
    AUTO
}
