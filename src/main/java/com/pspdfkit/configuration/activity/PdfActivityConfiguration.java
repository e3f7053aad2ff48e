package com.pspdfkit.configuration.activity;

import android.content.Context;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;

import java.io.Serializable;

/**
 * Configuration of the viewer activity: the document view's configuration and the activity's own
 * options.
 */
public class PdfActivityConfiguration implements Serializable {
    private final PdfConfiguration configuration;

    private PdfActivityConfiguration(PdfConfiguration configuration) {
        this.configuration = configuration;
    }

    public PdfConfiguration getConfiguration() {
        return configuration;
    }

    public static class Builder {
        private PageScrollDirection scrollDirection = PageScrollDirection.HORIZONTAL;
        private PageScrollMode scrollMode = PageScrollMode.PER_PAGE;

        public Builder(Context context) {
        }

        public Builder(PdfActivityConfiguration configuration) {
            scrollDirection = configuration.configuration.getScrollDirection();
            scrollMode = configuration.configuration.getScrollMode();
        }

        public Builder scrollDirection(PageScrollDirection scrollDirection) {
            this.scrollDirection = scrollDirection;
            return this;
        }

        public Builder scrollMode(PageScrollMode scrollMode) {
            this.scrollMode = scrollMode;
            return this;
        }

        public PdfActivityConfiguration build() {
            return new PdfActivityConfiguration(new PdfConfiguration(scrollDirection, scrollMode));
        }
    }
}
