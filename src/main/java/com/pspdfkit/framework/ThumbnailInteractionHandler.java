package com.pspdfkit.framework;

/**
 * Handles the moving of thumbnails in the page editor; plain thumbnail lists have none.
 */
public interface ThumbnailInteractionHandler {

    /**
     * The thumbnail at the first index was dragged to the second.
     */
    void onPageMoved(int fromIndex, int toIndex);
}
