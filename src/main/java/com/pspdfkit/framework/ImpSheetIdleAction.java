/*
 * Runnable that only puts the animator's sheet back into the idle state, with no further callback.
 */
package com.pspdfkit.framework;

final class ImpSheetIdleAction implements Runnable {
                final ImpSheetAnimator animator;

                ImpSheetIdleAction(ImpSheetAnimator animator) {
                    this.animator = animator;
                }

                @Override
                public final void run() {
                    animator.sheet.setState(ImpSheet.STATE_IDLE);
                }
            }
