package com.pspdfkit.framework;

import android.view.View;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

/** Scales a button in (shown) or out (gone); completes when the animation ends. */
final class AcceptButtonAnimation implements CompletableOnSubscribe {

    enum AnimationType { SHOW, HIDE }

    private final View view;
    private final AnimationType type;
    private final long duration;

    AcceptButtonAnimation(View view, AnimationType type, long duration) {
        this.view = view;
        this.type = type;
        this.duration = duration;
    }

    @Override
    public void subscribe(final CompletableEmitter emitter) {
        final boolean show = type == AnimationType.SHOW;
        if (show) {
            // Made visible before scaling up, or the growth would not be seen.
            view.setVisibility(View.VISIBLE);
        }
        view.animate().scaleX(show ? 1f : 0f).scaleY(show ? 1f : 0f).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!show) {
                    // Hidden only after the scale-down has run, so it stays visible while
                    // shrinking.
                    view.setVisibility(View.GONE);
                }
                // Completes only after the end action has run.
                emitter.onComplete();
            }
        });
    }
}
