package com.pspdfkit.framework;

import android.view.View;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

/** Scales a picker page in (shown) or out (gone) around the given x; completes at the end. */
final class ScaleAnimator implements CompletableOnSubscribe {

    enum Mode { HIDE_ADD, SHOW_LIST, HIDE_LIST, SHOW_ADD }

    private final View view;
    private final boolean show;
    private final int pivotX;

    ScaleAnimator(View view, Mode mode, int pivotX) {
        this.view = view;
        // Only the SHOW modes scale in; both HIDE modes scale out.
        this.show = mode == Mode.SHOW_LIST || mode == Mode.SHOW_ADD;
        this.pivotX = pivotX;
    }

    @Override
    public void subscribe(final CompletableEmitter emitter) {
        view.setPivotX(pivotX);
        if (show) {
            // Scale is set to zero before the view is made visible, so it never shows a frame at
            // full size.
            view.setScaleX(0f);
            view.setScaleY(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().scaleX(show ? 1f : 0f).scaleY(show ? 1f : 0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!show) {
                    view.setVisibility(View.GONE);
                    // Scale is reset once the view is gone, so it is full size the next time it is
                    // shown without this animator.
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                }
                emitter.onComplete();
            }
        });
    }
}
