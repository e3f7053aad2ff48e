/*
 * Runnable that returns the animator's sheet to the idle state and then calls onHidden, so the
 * callback already sees it idle.
 */
package com.pspdfkit.framework;

final class ImpSheetHiddenAction implements Runnable {
                final ImpSheetAnimator animator;

                ImpSheetHiddenAction(ImpSheetAnimator animator) {
                    this.animator = animator;
                }

                @Override
                public final void run() {
                    animator.sheet.setState(ImpSheet.STATE_IDLE);
                    animator.sheet.onHidden();
                }
            }
