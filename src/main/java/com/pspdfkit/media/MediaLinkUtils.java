package com.pspdfkit.media;

/**
 * Reads a video link's options: "&"-separated, t=seconds to start from and autoplay=true.
 */
public final class MediaLinkUtils {

    public static final class VideoSettings {
        public int offset;
        public boolean autoplay;
    }

    /**
     * Starts at 0 without playing where the options say nothing; an offset that is no number
     * throws NumberFormatException.
     */
    public static VideoSettings getVideoSettingsFromOptions(String options) {
        VideoSettings settings = new VideoSettings();
        if (options != null) {
            for (String option : options.split("&")) {
                // A limit of 2 keeps any further "=" inside the value. "t=30&autoplay" gives
                // offset 30 with autoplay. "autoplay=1" gives false, since only "true" in any case
                // parses as true. For a repeated key, the last value wins; other keys are skipped.
                String[] pair = option.split("=", 2);
                if (pair[0].equals("t") && pair.length == 2) {
                    settings.offset = Integer.parseInt(pair[1]);
                } else if (pair[0].equals("autoplay")) {
                    settings.autoplay = pair.length == 1 || Boolean.parseBoolean(pair[1]);
                }
            }
        }
        return settings;
    }
}
