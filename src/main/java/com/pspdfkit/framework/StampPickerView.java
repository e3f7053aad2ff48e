package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pspdfkit.R;
import com.pspdfkit.annotations.stamps.StampPickerItem;

import java.util.List;

/**
 * Internal class handling the stamp creation and presentation of stamp item grid view.
 */
@SuppressLint("ViewConstructor")
public final class StampPickerView extends LinearLayout implements View.OnClickListener {

    private static final int[] styleableAttrs = R.styleable.pspdf__StampPicker;
    private static final int defaultStyleAttr = R.attr.pspdf__stampPickerStyle;
    private static final int defaultStyleRes = R.style.pspdf__StampPicker;

    /**
     * Obtains the stamp picker's styled attributes.
     *
     * @param context The current {@link android.content.Context}.
     * @return Stamp picker styled attributes, falling back to the default style if the {@link android.content.Context} theme doesn't set them.
     */
    static TypedArray obtainThemedAttributes(final Context context) {
        return context.getTheme().obtainStyledAttributes(null, styleableAttrs, defaultStyleAttr, defaultStyleRes);
    }

    public interface StampPickerListener {

        /**
         * Invoked when the user finishes the stamp picker
         *
         * @param stamp  Selected stamp item.
         * @param custom If the stamp item is a custom stamp.
         */
        void onStampSelected(@NonNull StampPickerItem stamp, boolean custom);

        /**
         * Invoked when the stamp picker is back pressed
         */
        void onBackPressed();
    }

    @NonNull private final StampPickerListener listener;

    /**
     * View holding the top section of the picker.
     */
    @NonNull public SignatureTitleView header;

    /**
     * View holding the grid view of available stamps.
     */
    @NonNull public StampPickerGridView stampItemsView;

    /**
     * View for creating custom stamps.
     */
    @NonNull public CustomStampCreatorView customStampView;

    @NonNull public View currentView;

    @NonNull private FrameLayout contentFrame;

    private boolean createMode;

    /**
     * Cached radius for reusing it.
     */
    private int cornerRadius;

    @ColorInt private int backgroundColor;

    /**
     * The current display mode for the stamp picker, true if fullscreen, false if not.
     */
    boolean fullscreen = false;

    public StampPickerView(@NonNull Context context, final boolean createMode, @NonNull StampPickerListener listener) {
        // The wrapper applies the picker style resolved from the theme, falling back to the
        // default style, so every child built from getContext() below inherits it.
        super(new ContextThemeWrapper(context, ThemeUtils.resolveAttributeResourceId(context, defaultStyleAttr,
                defaultStyleRes)));
        this.listener = listener;
        this.createMode = createMode;

        RoundedCornerHelper roundedCornerHelper = new RoundedCornerHelper(getContext());
        cornerRadius = roundedCornerHelper.getCornerRadius();

        // Background
        final TypedArray styledAttributes = obtainThemedAttributes(getContext());
        // White is used only when the theme sets no background color; the value is kept for
        // setFullscreen, which redraws the background on each mode change.
        backgroundColor = styledAttributes.getColor(R.styleable.pspdf__StampPicker_pspdf__backgroundColor, Color.WHITE);
        // Recycled right after the one read; the array must not be touched afterwards.
        styledAttributes.recycle();

        // Setup the creator view
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);

        contentFrame = new FrameLayout(getContext());
        contentFrame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Setup the header.
        this.header = new SignatureTitleView(getContext(), roundedCornerHelper);
        this.header.setBackButtonOnClickListener(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        addView(header, 0);

        // Setup the custom stamp creator.
        customStampView = new CustomStampCreatorView(getContext(), new CustomStampCreatorView.OnCustomStampListener() {
            @Override
            public void onCustomStampAccepted(@NonNull StampPickerItem item) {
                // Reached from the creator view, so the stamp is always reported with custom set
                // to false.
                if (StampPickerView.this.listener != null) {
                    listener.onStampSelected(item, false);
                }
            }
        });

        // Setup the stamp picker grid.
        stampItemsView = new StampPickerGridView(getContext(), new StampPickerGridView.OnStampSelectedListener() {
            @Override
            public void onStampSelected(@NonNull StampPickerItem item) {
                if (StampPickerView.this.listener != null) {
                    // Grid items report their own custom flag, unlike the creator path above.
                    listener.onStampSelected(item, item.isCustomStamp());
                }
            }
        });

        // Only one of the two content views is added to the frame; currentView records which one,
        // and isCustomStampShown compares against it.
        if (this.createMode) {
            this.header.setTitle(AccessibilityUtils.getString(getContext(), R.string.pspdf__create_stamp, this));
            this.header.setBackVisible(true, false);
            contentFrame.addView(customStampView);
            currentView = customStampView;
        } else {
            this.header.setTitle(AccessibilityUtils.getString(getContext(),
                    R.string.pspdf__annotation_type_stamp, this));
            contentFrame.addView(stampItemsView);
            currentView = stampItemsView;
        }

        // Index 1 keeps the content below the header at index 0 in the vertical layout.
        addView(contentFrame, 1);
        // Runs last because setFullscreen reads header, customStampView and currentView, all
        // assigned above.
        setFullscreen(true);
    }

    public void setDateSwitchState(boolean state) {
        customStampView.setDateSwitchState(state);
    }

    public void setTimeSwitchState(boolean state) {
        customStampView.setTimeSwitchState(state);
    }

    public void setItems(@NonNull List<StampPickerItem> items) {
        stampItemsView.setItems(items);
    }

    @NonNull
    public List<StampPickerItem> getItems() {
        return stampItemsView.getItems();
    }

    public void setCustomStamp(@NonNull StampPickerItem item) {
        customStampView.setCustomStamp(item);
    }

    @NonNull
    public StampPickerItem getCustomStamp() {
        return customStampView.getCustomStamp();
    }

    public boolean getDateSwitchState() {
        return customStampView.getDateSwitchState();
    }

    public boolean getTimeSwitchState() {
        return customStampView.getTimeSwitchState();
    }

    public static final class SlideDirection {
        public static final int DIRECTION_START = 1;
        public static final int DIRECTION_END = 2;

        private static final int[] DIRECTION_VALUES = {DIRECTION_START, DIRECTION_END};
    }

    /**
     * Make the provided view slide out.
     *
     * @param view      The view to slide out.
     * @param direction The direction of the animation's movement, can be either
     *                  {@link SlideDirection#DIRECTION_START} or {@link SlideDirection#DIRECTION_END}.
     */
    public void animateOut(@NonNull final View view, int direction) {
        // Cancelling first stops a running slide from fighting the new one; the calls below all
        // configure the same ViewPropertyAnimatorCompat, so they make a single 200 ms animation.
        view.animate().cancel();
        ViewCompat.animate(view).setInterpolator(new DecelerateInterpolator()).setDuration(200);

        // The view moves half the picker width, e.g. 540 px on a 1080 px wide picker; before the
        // first layout the width is 0 and only alpha changes.
        int halfWidth = getWidth() / 2;
        view.setTranslationX(0);
        // START moves right, toward positive X, and END moves left; animateIn uses the mirrored
        // start offsets.
        ViewCompat.animate(view).translationX(direction == SlideDirection.DIRECTION_START ? halfWidth : -halfWidth);
        view.setAlpha(1f);
        ViewCompat.animate(view).alpha(0f);
        ViewCompat.animate(view).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(GONE);
                // The view leaves the frame only when the animation ends, so it stays visible
                // while it fades out.
                contentFrame.removeView(view);
            }
        });
    }

    /**
     * Make the provided view slide in.
     *
     * @param view      The view to slide in.
     * @param direction The direction to slide from, can be either
     *                  {@link SlideDirection#DIRECTION_START} or {@link SlideDirection#DIRECTION_END}.
     */
    public void animateIn(@NonNull final View view, int direction) {
        // The view is added before the animation starts; a view that is still in the frame would
        // make addView throw.
        contentFrame.addView(view);
        view.animate().cancel();
        view.setVisibility(VISIBLE);
        ViewCompat.animate(view).setInterpolator(new DecelerateInterpolator()).setDuration(200);

        int halfWidth = getWidth() / 2;
        // START enters from the left, at negative X, which matches animateOut sending START views
        // to the right.
        float startX = direction == SlideDirection.DIRECTION_START ? -halfWidth : halfWidth;
        view.setTranslationX(startX);
        ViewCompat.animate(view).translationX(0);
        view.setAlpha(0f);
        ViewCompat.animate(view).alpha(1f);
    }

    public boolean isCustomStampShown() {
        return currentView == customStampView;
    }

    /**
     * Set the picker to fullscreen or maximized float mode
     *
     * @param enabled The boolean variable telling if fullscreen mode should be enabled.
     */
    public void setFullscreen(boolean enabled) {
        this.fullscreen = enabled;
        // The back button always shows in fullscreen or in the creator; in float mode it shows
        // only for the creator.
        header.setBackVisible(fullscreen || isCustomStampShown(), false);

        // The top inset is cleared only when leaving fullscreen; entering relies on
        // fitSystemWindows to set it again.
        if (!enabled) {
            header.setTopInset(0);
        }

        RoundedCornerHelper.setRoundedBackground(this, header, backgroundColor, cornerRadius, enabled);

        CustomStampCreatorView customStampCreatorView = customStampView;
        int radius = cornerRadius;
        // Fullscreen uses square corners; float mode rounds only the bottom corners, as the radii
        // array gives pairs for top-left, top-right, bottom-right and bottom-left.
        if (enabled) {
            customStampCreatorView.setBackgroundColor(customStampCreatorView.backgroundColor);
        } else {
            ViewUtils.setRoundedBackground(customStampCreatorView, customStampCreatorView.backgroundColor,
                    new float[]{0, 0, 0, 0, radius, radius, radius, radius});
        }
    }

    // Handle system insets when entering or leaving full screen mode
    @Override
    protected boolean fitSystemWindows(@NonNull Rect insets) {
        // Outside fullscreen the insets are still passed to super but the header keeps a zero top
        // inset.
        if (fullscreen) {
            // Add the inset.
            header.setTopInset(insets.top);
        }

        return super.fitSystemWindows(insets);
    }

    /**
     * Dispatch back key events to the listener.
     */
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        boolean consume;
        // Every back key event is consumed, UP included, so the system never handles back here;
        // the listener fires only on DOWN, so once per press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (listener != null) {
                    listener.onBackPressed();
                }
            }
            consume = true;
        } else {
            consume = super.dispatchKeyEvent(event);
        }
        return consume;
    }

    @Override
    public void onClick(@NonNull View v) {
        // Only the header's back button is handled, though this view is registered only there.
        if (v == header.getBackButton()) {
            if (listener != null) {
                listener.onBackPressed();
            }
        }
    }
}
