package com.pspdfkit.media;

/**
 * A view that plays a media link's content.
 */
public interface MediaViewController {
    /**
     * Plays the content (a URL, or localhost/ and a path in the app's assets) with the link's
     * options.
     */
    void start(String options, String content);

    void close();
}
