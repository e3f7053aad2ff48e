package com.pspdfkit.framework;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Recognises taps, double taps, long presses and drags in a stream of touch events and reports
 * them, with the end or cancel of each touch, to its callback.
 */
public final class GestureHelper {

    /**
     * Gets every gesture; each method by default ignores it.
     */
    public abstract static class GestureCallback {
        public boolean onDown(MotionEvent event) {
            return false;
        }

        public void onCancel(MotionEvent event) {
        }

        public void onUp(MotionEvent event) {
        }

        public boolean onSingleTapConfirmed(MotionEvent event) {
            return false;
        }

        public boolean onDoubleTap(MotionEvent event) {
            return false;
        }

        public void onLongPress(MotionEvent event) {
        }

        public boolean onScroll(MotionEvent first, MotionEvent current, float dx, float dy) {
            return false;
        }
    }

    public boolean longPressEnabled;
    public boolean doubleTapEnabled;
    private final GestureCallback callback;
    private final GestureDetector.SimpleOnGestureListener listener;
    private final GestureDetector detector;

    public GestureHelper(Context context, final GestureCallback callback, byte flags) {
        this.callback = callback;
        listener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                // This answer is onTouchEvent's result for ACTION_DOWN. A view that returns false
                // there gets no further events of that touch.
                return callback.onDown(event);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return callback.onSingleTapConfirmed(event);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // Without double taps a tap is confirmed as soon as it ends.
                return !doubleTapEnabled && callback.onSingleTapConfirmed(event);
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                return callback.onDoubleTap(event);
            }

            @Override
            public void onLongPress(MotionEvent event) {
                callback.onLongPress(event);
            }

            @Override
            public boolean onScroll(MotionEvent first, MotionEvent current, float dx, float dy) {
                return callback.onScroll(first, current, dx, dy);
            }
        };
        detector = new GestureDetector(context, listener);
    }

    public GestureHelper(Context context, GestureCallback callback) {
        // No flags are set.
        this(context, callback, (byte) 0);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The public flags are read at every event, so a change takes effect with the next touch
        // event.
        detector.setIsLongpressEnabled(longPressEnabled);
        // Without a double tap listener the detector never calls onSingleTapConfirmed, so
        // onSingleTapUp stands in for it. With double taps on, onSingleTapUp returns false and the
        // confirmed tap waits out the double tap delay.
        detector.setOnDoubleTapListener(doubleTapEnabled ? listener : null);
        boolean handled = detector.onTouchEvent(event);
        // Up and cancel reach the callback after the detector, whether or not it handled them, so
        // the callback can always end a press or drag.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                callback.onUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                callback.onCancel(event);
                break;
        }
        return handled;
    }
}
