package com.pspdfkit.configuration;

import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;

import java.io.Serializable;

/**
 * How the document view lays out and shows the pages.
 */
public class PdfConfiguration implements Serializable {
    private final PageScrollDirection scrollDirection;
    private final PageScrollMode scrollMode;

    public PdfConfiguration(PageScrollDirection scrollDirection, PageScrollMode scrollMode) {
        this.scrollDirection = scrollDirection;
        this.scrollMode = scrollMode;
    }

    public PageScrollDirection getScrollDirection() {
        return scrollDirection;
    }

    public PageScrollMode getScrollMode() {
        return scrollMode;
    }
}
