/*
 * Runnable that applies a final measured height to the animator's sheet, clears any vertical
 * translation back to zero and returns the sheet to the idle state.
 */
package com.pspdfkit.framework;

final class ImpSheetHeightAction implements Runnable {
                final ImpSheetAnimator animator;
                final int height;

                ImpSheetHeightAction(ImpSheetAnimator animator, int height) {
                    this.animator = animator;
                    this.height = height;
                }

                @Override
                public final void run() {
                    animator.sheet.setMeasuredHeight(height);
                    animator.sheet.setTranslationY(0);
                    animator.sheet.setState(ImpSheet.STATE_IDLE);
                }
            }
