/*
 * Switches an activity's window in and out of an immersive layout, and hides or shows the system
 * bars inside it. setImmersive must run first: it decides the immersive flag, sets window flags
 * for the API level, and registers this object as the decor view's system UI listener, which
 * passes bar visibility on to the callback. hideSystemBars and showSystemBars act only while that
 * flag is set, and on API 19–20 they also slide a colored status bar tint view that setImmersive
 * creates and removes. refreshVisibility and removeListener hide the bars when the callback
 * reports them unused and no listener is registered.
 */
package com.pspdfkit.framework;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.pspdfkit.R;

import java.util.HashSet;
import java.util.Set;

public class ImmersiveModeController implements View.OnSystemUiVisibilityChangeListener {

    /**
     * Implement this interface to get notified about toggling of the UI.
     */
    public interface ImmersiveCallback {
        /**
         * @return whether the UI bars are currently in use
         */
        boolean isInUse();

        /**
         * Called when the UI is shown.
         */
        void onBarsShown();

        /**
         * Called when the UI is hidden.
         */
        void onBarsHidden();
    }

    public final static class ImmersiveListener {}

    Activity activity;

    public final ImmersiveCallback callback;

    /**
     * While any entry is present, hideSystemBars returns without hiding; removeListener drops one
     * entry and then re-checks.
     */
    public Set<ImmersiveListener> listeners = new HashSet<>();

    /**
     * Tint view added to the decor view only on API 19–20; it is null otherwise, and null again
     * after removal.
     */
    private View statusBarView;

    /**
     * Mode applied by the last setImmersive call; it gates both hideSystemBars and showSystemBars.
     */
    boolean immersive;

    public ImmersiveModeController(Activity activity, ImmersiveCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Returns the mode actually applied, which can be false even when true was asked, e.g. for an
     * activity in multi-window mode on API 24+.
     */
    public final boolean setImmersive(boolean immersive) {
        // Make sure we do not try to switch to immersive mode in multiwindow mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode()) {
            this.immersive = false;
        } else {
            this.immersive = immersive;
        }

        if (this.immersive) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Smaller screens in landscape don't get a translucent navigation bar.
                int navigationFlags = (DeviceUtils.isMinScreenSizeAtLeast(activity, 540) || !DeviceUtils.isLandscape(activity)) ? WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION : 0;

                // On API 21+ only the navigation flag is added. On 19–20 the status bar is also
                // made translucent, so a tint view colored with the theme's primary color is
                // placed where the status bar sits.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.getWindow().addFlags(navigationFlags);
                } else {
                    addStatusBarTint(activity);
                    activity.getWindow().addFlags(navigationFlags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            } else {
                // Below API 19 there is no translucent mode, so the fullscreen flag hides the
                // status bar instead.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // Apply the base system UI layout flags.
            setSystemUiFlags(0);
            // Registering here lets later bar visibility changes reach the callback through
            // onSystemUiVisibilityChange.
            activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        } else {
            // The mask covers translucent navigation and fullscreen, plus translucent status on
            // API 19–20, where the tint view is removed too. Clearing a flag that was never set
            // has no effect, so one mask serves both screen-size cases of the immersive branch.
            int navigationFlags;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                navigationFlags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_FULLSCREEN;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    navigationFlags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                    removeStatusBarTint(activity);
                }
            } else {
                navigationFlags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
            activity.getWindow().clearFlags(navigationFlags);
            // Unregisters, so the callback no longer hears bar changes outside immersive mode.
            activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        }

        return this.immersive;
    }

    public final void hideSystemBars() {

        // Goes on only with an empty listener set; any registered listener blocks hiding.
        if (listeners.isEmpty()) {
            listeners.clear();
        } else {
            return;
        }

        // Hides the system bars and slides the tint out.
        if (immersive) {
            // Hide status and navigation bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // IMMERSIVE lets the user swipe the bars back in; the layout flags added by
                // setSystemUiFlags keep the content from reflowing when they go.
                setSystemUiFlags(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }

            // Slide the status bar tint out of view.
            if (statusBarView != null) {
                // Moves from 0 to minus the view's own height over 250 ms; e.g. a 24px tint ends
                // at -24, just above the screen.
                ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(statusBarView, "translationY", 0, -statusBarView.getHeight());
                translationAnimator.setDuration(250);
                translationAnimator.setInterpolator(new AccelerateInterpolator(1.5f));
                translationAnimator.start();
            }
        }
    }

    public final void showSystemBars() {
        if (immersive) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Passing 0 leaves only the layout flags, which brings the bars back without
                // moving the content.
                setSystemUiFlags(0);
            }

            // Slide the status bar tint back into view.
            if (statusBarView != null) {
                // Runs the hide animation in reverse, from minus the height back to 0,
                // decelerating.
                ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(statusBarView, "translationY", -statusBarView.getHeight(), 0);
                translationAnimator.setDuration(250);
                translationAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
                translationAnimator.start();
            }
        }
    }

    /**
     * On API 19+ the layout flags are always added, so content stays laid out behind the bars in
     * both shown and hidden states; below 19 the flags pass through unchanged.
     */
    private void setSystemUiFlags(int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Implementation of {@link android.view.View.OnSystemUiVisibilityChangeListener} that notifies the callback
     * whenever the navigation bar is hidden or shown.
     *
     * @param visibility The visibility of the system UI.
     */
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Only the hide-navigation bit decides; a hidden status bar with a visible navigation bar
        // counts as shown.
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
            callback.onBarsHidden();
        } else {
            callback.onBarsShown();
        }
    }

    /**
     * Creates the view once; later calls keep the existing one. The color comes from the theme's
     * colorPrimary, falling back to the library color resource, and the view spans the full width
     * at the status bar's height.
     */
    private void addStatusBarTint(Activity activity) {
        if (statusBarView == null) {
            TypedArray a = activity.obtainStyledAttributes(new int[] {R.attr.colorPrimary});
            int statusBarColor = a.getColor(0, android.support.v4.content.ContextCompat.getColor(activity, R.color.pspdf__color));
            a.recycle();

            statusBarView = new View(activity);
            statusBarView.setBackgroundColor(statusBarColor);
            ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
            contentView.addView(statusBarView, ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.getStatusBarHeight(activity));
        }
    }

    private void removeStatusBarTint(Activity activity) {
        if (statusBarView != null) {
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(statusBarView);
            // Dropping the reference lets a later addStatusBarTint build a fresh view.
            statusBarView = null;
        }
    }

    public final void removeListener(ImmersiveListener immersiveListener) {
        listeners.remove(immersiveListener);
        refreshVisibility();
    }

    /**
     * Hides the bars only when the callback says they are not in use; otherwise they are left as
     * they are.
     */
    public final void refreshVisibility() {
        if (!callback.isInUse()) {
            hideSystemBars();
        }
    }
}
