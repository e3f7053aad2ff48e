package com.pspdfkit.framework;

import com.pspdfkit.framework.views.page.PageLayout;

/**
 * A shown page that annotation tool handlers attach to.
 */
public interface PageHost {
    /**
     * The page layout the handler draws into, reads the page's state and zoom from, and
     * invalidates.
     */
    PageLayout getParentView();
}
