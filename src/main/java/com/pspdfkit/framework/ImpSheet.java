package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * A sheet at the bottom of its parent that slides in and out, as tall as its content suggests (at
 * most half the parent), the content scrolled where it is taller.
 */
@SuppressLint("ViewConstructor")
final class ImpSheet extends FrameLayout {
    /**
     * The state is ANIMATING from the start of a slide until its end action runs.
     */
    static final int STATE_IDLE = 1;
    static final int STATE_ANIMATING = 3;
    private static final long DURATION = 200L;

    private ResizableHeightProvider content;
    private final ScrollView scroller;
    private final ImpSheetAnimator animator = new ImpSheetAnimator(this);
    private int state = STATE_IDLE;
    boolean hiding;

    <T extends View & ResizableHeightProvider> ImpSheet(Context context, T content) {
        super(context);
        this.content = content;
        scroller = new ScrollView(context);
        scroller.addView(content);
        addView(scroller);
    }

    /**
     * Slides in from the bottom of the parent; a sheet on its way out comes back.
     */
    void show(ViewGroup parent) {
        animator.cancelAnimations();
        setState(STATE_ANIMATING);
        // Cleared so that onHidden, if a hide's end action still runs, leaves the sheet in place.
        hiding = false;
        if (getParent() == null) {
            // The sheet is added at the bottom, moved down by its own height out of view, then
            // slid up to 0. For example, with a parent of 1000 px and content suggesting 700, the
            // height is 500 and the sheet starts at translation 500.
            int height = suggestedHeight(parent);
            parent.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
            setTranslationY(height);
            animate().translationY(0).setDuration(DURATION).withEndAction(new ImpSheetShownAction(animator));
        } else {
            // If the sheet is already in the parent, perhaps partway out, it slides back from
            // where it is.
            animate().translationY(0).setDuration(DURATION).withEndAction(new ImpSheetIdleAction(animator));
        }
    }

    void hide() {
        animator.cancelAnimations();
        setState(STATE_ANIMATING);
        hiding = true;
        // The sheet slides down by its own height, to just below the parent's bottom.
        animate().translationY(getLayoutParams().height).setDuration(DURATION).withEndAction(new ImpSheetHiddenAction(animator));
    }

    /**
     * Takes new content: the sheet grows to it, or slides down by what it shrinks and then takes
     * its height.
     */
    <T extends View & ResizableHeightProvider> void setContent(T newContent) {
        content = newContent;
        scroller.removeAllViews();
        scroller.addView(newContent);
        int height = getLayoutParams().height;
        // The sheet must be in a parent, because the height limit is half the parent's height.
        int newHeight = suggestedHeight((ViewGroup) getParent());
        if (newHeight > height) {
            animator.animateHeight(height, newHeight);
        } else if (newHeight < height) {
            animator.cancelAnimations();
            setState(STATE_ANIMATING);
            // The sheet slides down by the difference first, then takes the new height, so the
            // bottom stays out of view. For example, shrinking from 500 to 300 slides it down 200.
            // At an equal height nothing changes.
            animate().translationY(height - newHeight).setDuration(DURATION).withEndAction(new ImpSheetHeightAction(animator, newHeight));
        }
    }

    private int suggestedHeight(ViewGroup parent) {
        // The minimum beats the suggestion, and the cap beats both. For example, a suggestion of
        // 100, a minimum of 150, a maximum of 800 and a parent of 1000 give 150.
        int height = Math.max(content.getSuggestedHeight(), content.getMinimumHeight());
        return Math.min(height, Math.min(content.getMaximumHeight(), parent.getHeight() / 2));
    }

    void setState(int state) {
        this.state = state;
    }

    int getState() {
        return state;
    }

    /**
     * The sheet's height; relaid out unless a caller lays out anyway.
     */
    void updateHeight(int height, boolean layout) {
        getLayoutParams().height = height;
        // The new height applies only after a layout pass.
        if (layout) {
            requestLayout();
        }
    }

    void setMeasuredHeight(int height) {
        updateHeight(height, true);
    }

    void onShown() {
    }

    void onHidden() {
        // The sheet is removed only when the last slide was a hide, since a show in between clears
        // hiding.
        if (hiding && getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
