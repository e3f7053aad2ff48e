package com.pspdfkit.media;

import android.net.Uri;

import java.util.Locale;

/**
 * A link's URI seen as media: video files or video sites.
 */
public final class MediaUri {
    private final Uri uri;

    private MediaUri(Uri uri) {
        this.uri = uri;
    }

    public static MediaUri parse(String uri) {
        return new MediaUri(Uri.parse(uri));
    }

    /**
     * What the link plays: the URI without its fragment.
     */
    public String getContent() {
        return uri.buildUpon().fragment(null).build().toString();
    }

    /**
     * The link's options, in its fragment (see MediaLinkUtils); null without one.
     */
    public String getOptions() {
        return uri.getFragment();
    }

    public boolean isVideoUri() {
        String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase(Locale.ROOT);
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.ROOT);
        return path.endsWith(".mp4") || path.endsWith(".3gp") || path.endsWith(".webm") || path.endsWith(".mkv")
                || host.endsWith("youtube.com") || host.equals("youtu.be") || host.endsWith("vimeo.com");
    }
}
