package com.pspdfkit.framework;

/**
 * Handles the moving of thumbnails in the page editor; plain thumbnail lists have none.
 */
public interface ThumbnailInteractionHandler {
}
