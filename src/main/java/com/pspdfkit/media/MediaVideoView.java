/*
 * Plays a linked video in a VideoView with an attached MediaController and reports readiness and
 * errors to a MediaViewListener. start turns "localhost/" paths into content-provider URIs, sets
 * the video path and parses the options into videoSettings. When the player is prepared, it seeks
 * to the configured offset and, once that seek completes, starts playback if autoplay is set. The
 * prepare and error callbacks are only registered by setMediaViewListener, so that call must come
 * first. The measured width is capped by a dimension resource.
 */
package com.pspdfkit.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

import com.pspdfkit.R;

import android.support.v4.content.ContextCompat;

public class MediaVideoView extends VideoView implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaViewController {

    /**
     * Created in init and shown once the player is prepared; close detaches it from the view.
     */
    private MediaController mediaController;

    MediaViewListener listener;
    MediaLinkUtils.VideoSettings videoSettings;

    public MediaVideoView(Context context) {
        super(context);
        init(context);
    }

    public MediaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // Places the video surface above the window, so the video is drawn over other views.
        setZOrderOnTop(true);

        mediaController = new MediaController(context);
        setMediaController(mediaController);
    }

    public void setMediaViewListener(MediaViewListener listener) {
        this.listener = listener;
        setOnPreparedListener(this);
        setOnErrorListener(this);
    }

    @Override
    public void start(String options, String content) {
        // Local paths are served through the assets content provider.
        if (content.startsWith("localhost/")) {
            final Uri authority = AssetsContentProvider.getAuthority(getContext());
            Uri.Builder localFile = authority.buildUpon();
            content = content.replace("localhost/", "");
            // For example, "localhost/clips/a.mp4" becomes the provider authority URI with
            // "clips/a.mp4" appended; an encoded path is not escaped again.
            localFile.appendEncodedPath(content);
            content = localFile.toString();
        }
        try {
            setVideoPath(content);
            // Options are parsed only after setVideoPath returns; an exception from either call is
            // reported through onContentError.
            videoSettings = MediaLinkUtils.getVideoSettingsFromOptions(options);
        } catch (Exception e) {
            if (listener != null) {
                listener.onContentError();
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int maxWidth = getContext().getResources().getDimensionPixelSize(R.dimen.pspdf__media_view_max_width);
        if (getMeasuredWidth() > maxWidth) {
            // Only the width is clamped: a measured width of 1200px with an 800px maximum becomes
            // 800px, and the height stays as measured.
            setMeasuredDimension(maxWidth, getMeasuredHeight());
        }
    }

    @Override
    public void close() {
        stopPlayback();
        setMediaController(null);
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        if (listener != null) {
            listener.onContentError();
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own.
            return true;
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        if (listener != null) {
            listener.onContentReady();
        }
        // Video content is ready, so switch to a black background.
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pspdf__color_black));
        mediaController.show();
        // The offset is in seconds and is converted to milliseconds, capped at the duration; an
        // offset of 90 on a 60-second video seeks to 60000.
        player.seekTo(Math.min(player.getDuration(), videoSettings.offset * 1000));
        // Autoplay waits for the seek to finish so playback begins at the offset rather than at
        // zero; later seeks, the user's, leave playback as it is.
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(final MediaPlayer player) {
                // Unregistering first makes this handler run for the initial seek only.
                player.setOnSeekCompleteListener(null);
                if (videoSettings.autoplay) {
                    start();
                }
            }
        });
    }
}
