package com.pspdfkit.framework;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pspdfkit.R;

public final class ViewUtils {
    
    public static Rect roundOutWithMargin(Context context, RectF rect) {
        // The 10dp is converted to whole pixels and added on every side after roundOut.
        final int boundsCalculationAdjustment = dpToPx(context, 10);
        Rect r = new Rect();
        rect.roundOut(r);
        r.left -= boundsCalculationAdjustment;
        r.right += boundsCalculationAdjustment;
        r.top -= boundsCalculationAdjustment;
        r.bottom += boundsCalculationAdjustment;
        return r;
    }

    public static int dpToPx(Context c, int dp) {
        // The cast truncates toward zero, so fractional pixel values are rounded down for positive
        // dp.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics());
    }

    public static float dpToPxFloat(Context c, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics());
    }

    /**
     * The system's status bar height; 0 when the system names none.
     */
    public static int getStatusBarHeight(Context c) {
        int id = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : c.getResources().getDimensionPixelSize(id);
    }

    /**
     * Forces the view layout to be always left-to-right on devices which support setting the layout direction.
     *
     * @param view View to be set to layout ltr.
     */
    @TargetApi(17)
    public static void setLayoutDirectionLtr(final View view) {
        if (Build.VERSION.SDK_INT >= 17) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Call {@link android.view.ViewTreeObserver.OnGlobalLayoutListener#onGlobalLayout()} once after
     * the next global layout pass.
     *
     * @param listener Listener to be called after the next global layout pass.
     */
    public static void callOnceOnGlobalLayout(final View view, final ViewTreeObserver.OnGlobalLayoutListener listener) {
        // The wrapper removes itself before delegating, so the listener runs once even if layout
        // happens again.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                ViewUtils.removeGlobalLayoutListenerCompat(view.getViewTreeObserver(), this);
                listener.onGlobalLayout();
            }

        });
    }

    /**
     * Helper method for removing a global layout listener to avoid triggering deprecation
     * warnings on SDK 16 and above.
     *
     * @param viewTreeObserver View tree observer to remove the listener from.
     * @param victim Listener to remove.
     */
    @SuppressWarnings("deprecation")
    @TargetApi(16)
    public static void removeGlobalLayoutListenerCompat(final ViewTreeObserver viewTreeObserver, final ViewTreeObserver.OnGlobalLayoutListener victim) {
        if (Build.VERSION.SDK_INT >= 16) {
            viewTreeObserver.removeOnGlobalLayoutListener(victim);
        } else {
            viewTreeObserver.removeGlobalOnLayoutListener(victim);
        }
    }

    /**
     * Will smoothly swap (fade in) equal views with slightly different backgrounds.
     *
     * @param view View to change background to.
     * @param backgroundDrawable New background drawable.
     */
    public static void crossfadeBackground(View view, Drawable backgroundDrawable) {
        final Drawable existingDrawable = view.getBackground();
        // A transparent ColorDrawable stands in for a missing background, because
        // TransitionDrawable needs two layers.
        final Drawable topDrawable = existingDrawable != null ? existingDrawable : new ColorDrawable(0);
        final Drawable[] backgroundsDrawables = new Drawable[] { topDrawable, backgroundDrawable };
        final int fadeAnimationDuration = 250;

        final TransitionDrawable transition = new TransitionDrawable(backgroundsDrawables);
        transition.startTransition(fadeAnimationDuration);

        // The transition is started before it is attached, so the 250 ms fade begins immediately.
        ViewCompat.setBackground(view, transition);
    }

    /**
     * Creates a gradient drawable using the specified orientation.
     */
    public static GradientDrawable createGradient(GradientDrawable.Orientation orientation) {
        return new GradientDrawable(orientation, new int[] { Color.argb(70, 80, 80, 80), 0 });
    }

    public static void setRoundedBackground(View view, final int color, final float[] radii) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(radii);
        shape.setColor(color);
        ViewCompat.setBackground(view, shape);
    }
    
    public static void applyDialogBackground(Dialog dialog) {
        //check if window != null
        if (dialog.getWindow() != null) {
            final Context context = dialog.getContext();

            final int padding = context.getResources().getDimensionPixelOffset(R.dimen.pspdf__alert_dialog_inset);
            // The background is transparent, so only the inset padding around the dialog window
            // has a visible effect.
            final GradientDrawable background = new GradientDrawable();
            background.setColor(Color.TRANSPARENT);
            background.setShape(GradientDrawable.RECTANGLE);
            background.setCornerRadius(0);

            final Drawable insetDrawable = new InsetDrawable(background, padding, padding, padding, padding);
            dialog.getWindow().setBackgroundDrawable(insetDrawable);
        }
    }

    /**
     * Convenience method for getting a mutable {@link Drawable} wrapper.
     *
     * @param context Context.
     * @param drawableId Drawable resource id.
     * @return Wrapped mutable {@link Drawable} ready for color filtering.
     */
    public static Drawable getDrawable(final Context context, final int drawableId) {
        // Resource id 0 is never valid, so null is returned instead of a lookup failure.
        if (drawableId == 0) {
            return null;
        }

        final Drawable menuIcon = ContextCompat.getDrawable(context, drawableId);
        // mutate() keeps later tinting from affecting other users of the same drawable resource.
        return DrawableCompat.wrap(menuIcon.mutate());
    }

    /**
     * Convenience method for getting a mutable, tinted {@link Drawable} wrapper.
     *
     * @param context Context.
     * @param drawableId Drawable resource id.
     * @param color Color to tint the drawable with.
     * @return Wrapped mutable {@link Drawable} ready for color filtering.
     */
    public static Drawable getTintedDrawable(final Context context, final int drawableId, final int color) {
        if (drawableId == 0) {
            return null;
        }

        final Drawable menuIcon = ContextCompat.getDrawable(context, drawableId);
        return tintDrawable(menuIcon.mutate(), color);
    }

    /**
     * Tints the given drawable using the color provided.
     *
     * @param drawable {@link Drawable} to tint.
     * @param color Color to tint the drawable with.
     * @return Tinted drawable.
     */
    public static Drawable tintDrawable(final Drawable drawable, final int color) {
        Drawable coloredDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(coloredDrawable, color);
        return coloredDrawable;
    }

    /**
     * Makes a mutable wrapper for the view background color drawable and sets the given color.
     *
     * @param view View.
     */
    public static void setTintedBackground(final View view, final int color) {
        // The view must already have a background.
        Drawable tintedBackground = tintDrawable(view.getBackground(), color);
        ViewCompat.setBackground(view, tintedBackground);
    }

    public static void postInvalidateCompat(View view) {
        if (Build.VERSION.SDK_INT >= 16) {
            ViewCompat.postInvalidateOnAnimation(view);
        } else {
            view.postInvalidate();
        }
    }

    /**
     * Returns true is the current touch coordinates are outside of the touch slop as defined by Android.
     *
     * @param context Context.
     * @param lastX Last X coordinate.
     * @param lastY Last Y coordinate.
     * @param currentX Current X coordinate.
     * @param currentY Current Y coordinate.
     * @return True if the current touch coordinates exceed the touch slop.
     */
    public static boolean isBeyondTouchSlop(final Context context, final int lastX, final int lastY, final int currentX, final int currentY) {
        // Distance is Euclidean, and the check is strict, so a move exactly equal to the touch
        // slop does not count.
        final double dragDistance = Math.sqrt(Math.pow(currentY - lastY, 2) + Math.pow(currentX - lastX, 2));
        return dragDistance > ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Adds a footer view to a {@link ListView}, preceded by an empty selectable spacer view.
     *
     * @param listView ListView to add footers to.
     * @param footerHeader Header to add to the list view.
     */
    public static void addListFooter(final ListView listView, final View footerHeader) {
        final View footerSpacer = new View(listView.getContext());
        footerSpacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));

        // The spacer has zero height but is selectable. The footer passed in is added after it and
        // is not selectable.
        listView.addFooterView(footerSpacer, null, true);
        listView.addFooterView(footerHeader, null, false);
    }

    public static Activity findActivity(Context context) {
        // Context wrappers are unwrapped until an Activity is found. If a non-wrapper is reached
        // first, null is returned.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            ContextWrapper wrapper = (ContextWrapper) context;
            context = wrapper.getBaseContext();
        }

        return (context instanceof Activity) ? (Activity) context : null;
    }

    public static Activity findActivityOrThrow(View view) {
        Context context = view.getContext();
        // Unlike findActivity, this throws an exception instead of returning null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        throw new IllegalStateException("Can't retrieve activity from view context.");
    }

    /**
     * Checks if the touch was inside the view.
     *
     * @param view View to check if the event was delivered to.
     * @param event Event to check.
     * @return True if the event was inside the view, false otherwise.
     */
    public static boolean isTouchInside(final View view, final MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        // The event's coordinates are compared with the view's bounds in its parent, so they must
        // be in the parent's coordinate space.
        return (x >= view.getLeft()) && (x < view.getRight()) && (y >= view.getTop()) && (y < view.getBottom());
    }

    /**
     * A pre-draw listener that runs once. It unregisters itself and then returns the result of the
     * wrapped listener.
     */
    static final class OneShotPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        final View view;

        final ViewTreeObserver.OnPreDrawListener listener;

        public OneShotPreDrawListener(View view, ViewTreeObserver.OnPreDrawListener listener) {
            this.view = view;
            this.listener = listener;
        }

        @Override
        public final boolean onPreDraw() {
            this.view.getViewTreeObserver().removeOnPreDrawListener(this);
            return this.listener.onPreDraw();
        }
    }
}
