/*
 * Runnable that returns the animator's sheet to the idle state and then calls onShown, so the
 * callback already sees it idle.
 */
package com.pspdfkit.framework;

final class ImpSheetShownAction implements Runnable {
                final ImpSheetAnimator animator;

                ImpSheetShownAction(ImpSheetAnimator animator) {
                    this.animator = animator;
                }

                @Override
                public final void run() {
                    animator.sheet.setState(ImpSheet.STATE_IDLE);
                    animator.sheet.onShown();
                }
            }
