package com.pspdfkit.framework;

import android.app.Dialog;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pspdfkit.R;
import com.pspdfkit.annotations.stamps.StampPickerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog containing the Stamps picker.
 */
public final class StampPickerDialog extends AppCompatDialogFragment {

    /** Keys used to save and restore the dialog state. */
    private static final String STATE_PAGE_INDEX = "STATE_PAGE_INDEX";
    /**
     * Each key holds one piece of picker state across activity recreation.
     */
    private static final String STATE_TOUCH_POINT = "STATE_TOUCH_POINT";
    private static final String STATE_DATE_SWITCH = "STATE_DATE_SWITCH";
    private static final String STATE_TIME_SWITCH = "STATE_TIME_SWITCH";
    private static final String STATE_STAMPS_LIST = "STATE_STAMPS_LIST";
    private static final String STATE_STAMP_CREATOR_OPEN = "STATE_STAMP_CREATOR_OPEN";
    private static final String STATE_CUSTOM_STAMP = "STATE_CUSTOM_STAMP";
    /**
     * The tag under which the dialog is added, used by findDialog() to locate an existing
     * instance.
     */
    private static final String FRAGMENT_TAG = "com.pspdfkit.ui.dialog.stamps.StampPickerDialog.FRAGMENT_TAG";

    private OnStampPickedListener listener;
    /**
     * -1 means no page index has been set.
     */
    public int pageIndex = -1;

    /** Initial boolean values for Date/Time switches. */
    private Boolean savedDateSwitch, savedTimeSwitch;

    public List<StampPickerItem> stampItems;
    public StampPickerItem customStamp;
    public StampPickerView pickerView;
    private boolean stampCreatorOpen = false;
    public PointF touchPoint;

    /**
     * A listener for receiving interaction events when the user picks a stamp from the picker.
     */
    public interface OnStampPickedListener {
        /**
         * Called when the user picks a stamp from the picker.
         *
         * @param stamp         The picked stamp.
         * @param isCustomStamp The flag reported by the picker together with the stamp.
         */
        void onStampPicked(@NonNull StampPickerItem stamp, boolean isCustomStamp);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restore saved state.
        if (savedInstanceState != null) {
            // State is restored here, before setupDialog() runs, so the picker can be rebuilt from
            // these fields.
            pageIndex = savedInstanceState.getInt(STATE_PAGE_INDEX, -1);
            touchPoint = savedInstanceState.getParcelable(STATE_TOUCH_POINT);
            customStamp = savedInstanceState.getParcelable(STATE_CUSTOM_STAMP);
            // getBoolean returns false for a missing key, so after any restore both switches are
            // set, possibly to false.
            savedDateSwitch = savedInstanceState.getBoolean(STATE_DATE_SWITCH);
            savedTimeSwitch = savedInstanceState.getBoolean(STATE_TIME_SWITCH);
            stampItems = savedInstanceState.getParcelableArrayList(STATE_STAMPS_LIST);
            stampCreatorOpen = savedInstanceState.getBoolean(STATE_STAMP_CREATOR_OPEN);
        }
        setStyle(STYLE_NO_FRAME, R.style.pspdf__Dialog_Light_Panel_Dim);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // The stored creator-open flag makes the restored picker reopen on the same screen.
        pickerView = new StampPickerView(getContext(), stampCreatorOpen, new StampPickerView.StampPickerListener() {
            @Override
            public void onStampSelected(@NonNull StampPickerItem stamp, boolean isCustomStamp) {
                // Forward the result to the listener.
                if (listener != null) {
                    listener.onStampPicked(stamp, isCustomStamp);
                }
            }

            @Override
            public void onBackPressed() {
                if (pickerView != null) {
                    if (pickerView.isCustomStampShown()) {
                        // Switch back from the custom stamp creator to the stamp list.
                        StampPickerView stampPickerView = pickerView;
                        // Going back from the creator makes the stamp list current again and
                        // brings it to the front, then animates both views backwards and shows the
                        // close button again.
                        if (stampPickerView.currentView != stampPickerView.stampItemsView) {
                            stampPickerView.currentView = stampPickerView.stampItemsView;
                            stampPickerView.stampItemsView.bringToFront();
                            stampPickerView.animateOut(stampPickerView.customStampView, StampPickerView.SlideDirection.DIRECTION_START);
                            stampPickerView.animateIn(stampPickerView.stampItemsView, StampPickerView.SlideDirection.DIRECTION_START);
                            stampPickerView.header.setBackVisible(stampPickerView.fullscreen, true);
                            stampPickerView.header.setTitle(R.string.pspdf__annotation_type_stamp);
                        }
                    } else {
                        // Dismiss as we currently show the main view (not the creating one).
                        dismiss();
                    }
                }
            }
        });
        // The switches are restored before the custom stamp is set on the picker.
        if(savedDateSwitch != null) {
            pickerView.setDateSwitchState(savedDateSwitch);
        }
        if(savedTimeSwitch != null) {
            pickerView.setTimeSwitchState(savedTimeSwitch);
        }
        if(stampItems != null) {
            pickerView.setItems(stampItems);
        }
        if(customStamp != null) {
            pickerView.setCustomStamp(customStamp);
        }

        dialog.setContentView(pickerView);
    }

    @Override
    public void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Load the maximum size from the style.
            final TypedArray attrs = StampPickerView.obtainThemedAttributes(getContext());
            // Defaults are 560 dp high and 480 dp wide when the theme gives no size.
            final int defaultMaxHeight = ViewUtils.dpToPx(getContext(), 560);
            final int maxHeight = attrs.getDimensionPixelSize(R.styleable.pspdf__StampPicker_pspdf__maxHeight, defaultMaxHeight);
            final int defaultMaxWidth = ViewUtils.dpToPx(getContext(), 480);
            final int maxWidth = attrs.getDimensionPixelSize(R.styleable.pspdf__StampPicker_pspdf__maxWidth, defaultMaxWidth);
            attrs.recycle();

            // Check how much space we have available.
            final int availableWidth = getResources().getDisplayMetrics().widthPixels;
            final int availableHeight = getResources().getDisplayMetrics().heightPixels;

            // Determine how big we can set our dialog window.
            final boolean fullscreen = availableWidth < maxWidth;
            final boolean fullHeight = availableHeight < maxHeight;

            dialog.getWindow().setLayout(fullscreen ? ViewGroup.LayoutParams.MATCH_PARENT : maxWidth, fullscreen ? ViewGroup.LayoutParams.MATCH_PARENT : fullHeight ? ViewGroup.LayoutParams.MATCH_PARENT : maxHeight);
            dialog.getWindow().setGravity(Gravity.CENTER);
            if (fullscreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Use a translucent status bar when the dialog is fullscreen.
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // A transparent window background lets the picker view draw the whole visible dialog.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            if (pickerView != null) {
                // Tells the picker whether the dialog fills the screen.
                pickerView.setFullscreen(fullscreen);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save current pageIndex argument.
        outState.putInt(STATE_PAGE_INDEX, pageIndex);
        // The touch point is saved only when it is set.
        if(touchPoint!= null) {
            outState.putParcelable(STATE_TOUCH_POINT, touchPoint);
        }
        // While the picker exists, its live state is saved. Otherwise the fields restored earlier
        // are saved again, so state survives a second recreation.
        if(pickerView != null) {
            // Save the state of the items in the picker, so we can restore it after the Activity gets recreated.
            outState.putBoolean(STATE_DATE_SWITCH, pickerView.getDateSwitchState());
            outState.putBoolean(STATE_TIME_SWITCH, pickerView.getTimeSwitchState());
            outState.putBoolean(STATE_STAMP_CREATOR_OPEN, pickerView.isCustomStampShown());
            outState.putParcelable(STATE_CUSTOM_STAMP, pickerView.getCustomStamp());
            // The items are copied into an ArrayList because the Bundle only stores that type.
            outState.putParcelableArrayList(STATE_STAMPS_LIST, new ArrayList<>(pickerView.getItems()));
        } else {
            if(customStamp != null) {
                outState.putParcelable(STATE_CUSTOM_STAMP, customStamp);
            }
            if(stampItems != null) {
                outState.putParcelableArrayList(STATE_STAMPS_LIST, new ArrayList<>(stampItems));
            }
        }
    }

    /**
     * Returns the dialog attached to the given fragment manager, or {@code null} if there is none.
     *
     * @param manager The fragment manager to search.
     */
    public static StampPickerDialog findDialog(@NonNull final FragmentManager manager) {
        return (StampPickerDialog) manager.findFragmentByTag(StampPickerDialog.FRAGMENT_TAG);
    }

    /**
     * This method will try to find an existing fragment of this type in the provided fragment manager.
     * If a fragment of this type could be found, the listener is attached to it again.
     * Otherwise {@code null} is returned.
     *
     * @param manager The fragment manager to attach it to.
     */
    @Nullable
    public static StampPickerDialog attach(@NonNull final FragmentManager manager, final StampPickerDialog.OnStampPickedListener listener) {
        // This only reattaches the listener; it never creates or shows a dialog.
        StampPickerDialog fragment = findDialog(manager);
        if (fragment != null) {
            // Attach the fragment again if it could be found.
            fragment.listener = listener;
        }
        return fragment;
    }

    /**
     * This method will show the fragment in the specified fragment manager.
     *
     * @param manager The fragment manager to attach it to.
     */
    @Nullable
    public static StampPickerDialog show(@NonNull final FragmentManager manager, final StampPickerDialog.OnStampPickedListener listener) {
        // Try to look for an existing dialog and attach the listener to the fragment again.
        StampPickerDialog fragment = findDialog(manager);
        // An existing dialog is reused, so calling show() repeatedly never adds a second instance
        // under the same tag.
        if (fragment == null) {
            // Show a new fragment if none was found.
            fragment = new StampPickerDialog();
            // The arguments don't exist initially, so supply new ones.
            fragment.setArguments(new Bundle());
        }
        // Set the value every time in case the activity is recreated again.
        fragment.listener = listener;
        // Only show the fragment if it isn't already added.
        if (!fragment.isAdded()) {
            // The fragment is added under FRAGMENT_TAG so that findDialog() and attach() can
            // locate it later.
            fragment.show(manager, StampPickerDialog.FRAGMENT_TAG);
        }
        return fragment;
    }
}
