/*
 * Drives a sheet's height with one ValueAnimator that follows an overshoot curve over 200 ms. The
 * sheet is marked as animating while the animation runs and idle when it ends. Any pending
 * view-property animation and the previous height animation are cancelled before a new one starts.
 */
package com.pspdfkit.framework;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.OvershootInterpolator;

final class ImpSheetAnimator {



        /**
         * Holds the last height animator so it can be cancelled; null until the first
         * animateHeight call.
         */
        private ValueAnimator animator;

        final ImpSheet sheet;

        public ImpSheetAnimator(ImpSheet impSheet) {
            this.sheet = impSheet;
        }

        public final void cancelAnimations() {
            sheet.animate().cancel();
            if (animator != null) {
                animator.cancel();
            }
        }

        public final void animateHeight(int... heights) {
            OvershootInterpolator os = new OvershootInterpolator();
            // Cancelling before setting the animating state means the old animator's end callback,
            // which sets idle, runs first and cannot overwrite the new state.
            cancelAnimations();
            sheet.setState(ImpSheet.STATE_ANIMATING);
            this.animator = ValueAnimator.ofInt(heights);
            this.animator.setInterpolator(os);
            this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    sheet.updateHeight(((Integer)animation.getAnimatedValue()).intValue(), true);
                }
            });
            this.animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    sheet.setState(ImpSheet.STATE_IDLE);
                }
            });
            this.animator.setDuration(200L);
            this.animator.start();
        }
    }
