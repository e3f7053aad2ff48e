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
    /**
     * Serialized along with this activity configuration, so it must stay Serializable.
     */
    private final PdfConfiguration configuration;

    /**
     * Private, so instances come only from Builder.build.
     */
    private PdfActivityConfiguration(PdfConfiguration configuration) {
        this.configuration = configuration;
    }

    public PdfConfiguration getConfiguration() {
        return configuration;
    }

    // The toolbar items of the viewer: all of them are on in this app.

    public boolean isOutlineEnabled() {
        return true;
    }

    public boolean isAnnotationListEnabled() {
        return true;
    }

    public boolean isBookmarkListEnabled() {
        return true;
    }

    public boolean isSearchEnabled() {
        return true;
    }

    public boolean isShareEnabled() {
        return true;
    }

    public boolean isThumbnailGridEnabled() {
        return true;
    }

    /**
     * A tap on the page shows and hides the toolbar and the thumbnail bar.
     */
    public HudViewMode getHudViewMode() {
        return HudViewMode.HUD_VIEW_MODE_AUTOMATIC;
    }

    /**
     * The search opens as a panel over the document (0), not inline in the toolbar (1).
     */
    public int getSearchType() {
        return 0;
    }

    public static class Builder {
        /**
         * By default the pages scroll horizontally, page by page.
         */
        private PageScrollDirection scrollDirection = PageScrollDirection.HORIZONTAL;
        private PageScrollMode scrollMode = PageScrollMode.PER_PAGE;

        /**
         * The context is unused, and the builder starts from the defaults above.
         */
        public Builder(Context context) {
        }

        public Builder(PdfActivityConfiguration configuration) {
            // Copies only direction and mode, the only settings the configuration takes from
            // outside.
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
            // Each build makes a new configuration, so the builder can be reused afterwards.
            return new PdfActivityConfiguration(new PdfConfiguration(scrollDirection, scrollMode));
        }
    }
}
