package com.pspdfkit.framework;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * A pre-draw listener that runs once. It unregisters itself and then returns the result of the
 * wrapped listener.
 */
public final class ViewUtils$1 implements ViewTreeObserver.OnPreDrawListener {
    final View val$view;

    final ViewTreeObserver.OnPreDrawListener val$listener;

    public ViewUtils$1(View view, ViewTreeObserver.OnPreDrawListener onPreDrawListener) {
        this.val$view = view;
        this.val$listener = onPreDrawListener;
    }

    @Override
    public final boolean onPreDraw() {
        this.val$view.getViewTreeObserver().removeOnPreDrawListener(this);
        return this.val$listener.onPreDraw();
    }
}
