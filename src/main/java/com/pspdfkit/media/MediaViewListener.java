package com.pspdfkit.media;

/**
 * Told when a media view's content is ready to play or cannot be played.
 */
public interface MediaViewListener {
    void onContentReady();

    void onContentError();
}
