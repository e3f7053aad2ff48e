/*
 * Builds the screen for composing a custom text stamp: a live preview image, a text field, a color
 * picker, date and time switches and a floating accept button. Typed text, a picked color and a
 * toggled switch all end in updateCustomStamp, which replaces customStamp with a new item built
 * from the current text, subtext and the annotation's color, then redraws the preview through
 * buildPreview. buildPreview keeps one StampAnnotation as shared rendering state, creating it from
 * customStamp when none exists or when setCustomStamp forces a rebuild. setCustomStamp must run
 * first, because while customStamp is null the update paths do nothing or clear the preview. The
 * accept button passes the result of customStamp.mutate() to the listener.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.pspdfkit.R;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.stamps.PredefinedStampType;
import com.pspdfkit.annotations.stamps.StampPickerItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

/**
 * Only a two-argument constructor taking a listener exists, so the lint warning about the standard
 * view constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
public final class CustomStampCreatorView extends RelativeLayout {

    /**
     * May be null; the accept click checks it before calling.
     */
    private final OnCustomStampListener listener;
    /**
     * Both switches start checked; getDate reads the pair to decide which date or time text goes
     * into the stamp's subtext.
     */
    private Switch dateSwitch;
    private Switch timeSwitch;

    /** View used to display the edited stamp. */
    private ImageView previewImage;
    /** Editable stamp text field. */
    public EditText editText;
    /**
     * Visible only while the trimmed text is non-empty, as decided by animateAcceptButton.
     */
    private FloatingActionButton acceptButton;
    /** Color picker below the editable text field. */
    @NonNull private ColorPickerView colorPicker;
    /** Editable stamp currently shown for customization. */
    @Nullable private StampAnnotation stampAnnotation;
    /** Custom stamp picker item based on the stamp from the {@link #stampAnnotation}. */
    @Nullable private StampPickerItem customStamp;
    /**
     * Themed background color, falling back to white, and applied to this view in the constructor.
     */
    int backgroundColor;

    public CustomStampCreatorView(@NonNull Context context, @Nullable OnCustomStampListener listener) {
        super(context);
        this.listener = listener;
        // Load colors.
        TypedArray attrs = StampPickerView.obtainThemedAttributes(getContext());
        final int defaultBackgroundColor = Color.WHITE;
        backgroundColor = attrs.getColor(R.styleable.pspdf__StampPicker_pspdf__backgroundColor, defaultBackgroundColor);
        final int textColor = attrs.getColor(R.styleable.pspdf__StampPicker_pspdf__textColor, ContextCompat.getColor(getContext(), R.color.pspdf__color_gray_dark));
        final int hintColor = attrs.getColor(R.styleable.pspdf__StampPicker_pspdf__hintColor, ContextCompat.getColor(getContext(), R.color.pspdf__color_gray));
        final int acceptIconColor = attrs.getColor(R.styleable.pspdf__StampPicker_pspdf__acceptCustomStampIconColor, Color.WHITE);
        final int acceptIconBackgroundColor = attrs.getColor(R.styleable.pspdf__StampPicker_pspdf__acceptCustomStampIconBackgroundColor,
                ThemeUtils.resolveAttributeData(getContext(), R.attr.colorAccent));
        // A themed accept icon is tinted with acceptIconColor; without one, the built-in done icon
        // is tinted with the same color.
        Drawable acceptDrawable = attrs.getDrawable(R.styleable.pspdf__StampPicker_pspdf__acceptCustomStampIcon);
        if (acceptDrawable == null) {
            acceptDrawable = ViewUtils.getTintedDrawable(getContext(), R.drawable.pspdf__ic_done, acceptIconColor);
        } else {
            acceptDrawable = ViewUtils.tintDrawable(acceptDrawable, acceptIconColor);
        }
        // The TypedArray must be recycled once every value has been read; attrs is not used after
        // this point.
        attrs.recycle();

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(backgroundColor);

        // Create layout from XML.
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // findViewById calls below find them.
        inflater.inflate(R.layout.pspdf__custom_stamp_creator_layout, this, true);
        previewImage = findViewById(R.id.pspdf__custom_stamp_creator_dialog_image);
        editText = findViewById(R.id.pspdf__custom_stamp_creator_dialog_text);

        // Caps input at 40 characters, then applies the shared text filter; the filters run in
        // array order on each edit.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(40), InputFilters.textFilter() });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hide the keyboard and unfocus the editor when the user clicks the editor action button.
                KeyboardUtils.hideKeyboard(editText);
                editText.clearFocus();
                // Returning true consumes the action, so the editor's default handling does not
                // also run.
                return true;
            }
        });
        // Update the stamp when the user changes the text; the accept button follows with a short delay.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        emitter.onNext(s.toString());
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<String>() {
            @Override
            public void accept(String value) {
                String text = value;
                // Edits are ignored until setCustomStamp has supplied an item; the current
                // subtext, the date text, is kept as it is.
                if (customStamp != null) {
                    text = text.trim();
                    updateCustomStamp(text, customStamp.getSubtext());
                }
            }
        }).debounce(200L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String value) {
                String text = value;
                text = text.trim();
                // Animated because this follows typing, unlike the constructor and setCustomStamp
                // calls, which pass false.
                animateAcceptButton(text, true);
            }
        });

        editText.setTextColor(textColor);
        editText.setHintTextColor(hintColor);

        // The picker shows the extendedPalette colors.
        colorPicker = new ColorPickerView(getContext(), AnnotationPersister.extendedPalette, false);
        colorPicker.setId(R.id.pspdf__custom_stamp_creator_dialog_color_picker);
        // Assign the custom stamp's color to the color picker, so the correct color is preselected.
        if(customStamp != null && customStamp.getTextColor() != null) {
            colorPicker.setSelectedColor(customStamp.getTextColor());
        }
        colorPicker.setShowSelectionIndicator(true);
        colorPicker.setOnColorPickedListener(new ColorPickerView.OnColorPickedListener() {
            @Override
            public void onColorPicked(ColorPickerView view, int newColor) {
                // The new color is stored on the annotation first, because updateCustomStamp takes
                // the new item's text color from stampAnnotation.getColor().
                if(stampAnnotation != null) {
                    stampAnnotation.setColor(newColor);
                    updateCustomStamp(editText.getText().toString().trim(), customStamp.getSubtext());
                }
            }
        });

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        final int paddingAroundPicker = ViewUtils.dpToPx(getContext(), 16);
        // 16 dp margin on the left, top and right, none at the bottom.
        layoutParams.setMargins(paddingAroundPicker, paddingAroundPicker, paddingAroundPicker, 0);
        colorPicker.setLayoutParams(layoutParams);

        // Attach the color picker.
        LinearLayout linearContainer = findViewById(R.id.pspdf__custom_stamp_creator_dialog_linear_container);
        // Index 1 makes the picker the container's second child, right after its first inflated
        // child.
        linearContainer.addView(colorPicker, 1);

        // Add additional padding on the bottom for pre-Lollipop devices. It prevents the potential overlap of the FAB button.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            linearContainer.setPadding(0, 0, 0, ViewUtils.dpToPx(getContext(), 108));
        }

        dateSwitch = findViewById(R.id.pspdf__custom_stamp_creator_dialog_color_date_switch);
        // Checked before the listener is attached, so this triggers no update; updateStampDate at
        // the end of the constructor applies the state.
        dateSwitch.setChecked(true);
        dateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // A change to either switch recomputes the subtext from both switches.
                updateStampDate();
            }
        });
        setSwitchTextColor(dateSwitch, textColor);

        timeSwitch = findViewById(R.id.pspdf__custom_stamp_creator_dialog_color_time_switch);
        timeSwitch.setChecked(true);
        timeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateStampDate();
            }
        });
        setSwitchTextColor(timeSwitch, textColor);

        acceptButton = findViewById(R.id.pspdf__custom_stamp_creator_dialog_floating_button);
        // The theme's background color, or colorAccent by default, tints the button in every
        // state.
        acceptButton.setBackgroundTintList(ColorStateList.valueOf(acceptIconBackgroundColor));
        acceptButton.setImageDrawable(acceptDrawable);

        acceptButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepts only with a listener, a current item and a non-empty subject.
                if (listener != null && customStamp != null && !TextUtils.isEmpty(customStamp.getLocalizedSubject())) {
                    final StampPickerItem stamp = customStamp.mutate();
                    listener.onCustomStampAccepted(stamp);
                }
            }
        });

        // Sets the initial visibility without animation, from the text the inflated field starts
        // with.
        animateAcceptButton(editText.getText().toString().trim(), false);

        // Does nothing while customStamp is still null, which is the case here until
        // setCustomStamp is called.
        updateStampDate();
    }

    /**
     * Shows or hides the accept button depending on whether the given text is empty.
     * Also animates the button if {@code shouldAnimate} is true.
     */
    private void animateAcceptButton(final String text, final boolean shouldAnimate) {
        // Checking the current visibility first means a repeated call for the same emptiness
        // starts no new animation.
        if (TextUtils.isEmpty(text)) {
            if (acceptButton.getVisibility() != GONE) {
                // Text is empty - hide the button.
                if (shouldAnimate) {
                    // Runs AcceptButtonAnimation with HIDE and a duration of 100, subscribed on
                    // the main thread so the view is changed there.
                    Completable.create(new AcceptButtonAnimation(acceptButton,
                                    AcceptButtonAnimation.AnimationType.HIDE,
                                    100L))
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe();
                } else {
                    // Cancels any running animation so it cannot override the visibility set
                    // directly below.
                    acceptButton.clearAnimation();
                    acceptButton.setVisibility(GONE);
                }
            }
        } else {
            if (acceptButton.getVisibility() != VISIBLE) {
                if (shouldAnimate) {
                    // Mirror of the hide case: AcceptButtonAnimation with SHOW and a duration of
                    // 100 on the main thread.
                    Completable.create(new AcceptButtonAnimation(acceptButton,
                                    AcceptButtonAnimation.AnimationType.SHOW,
                                    100L))
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe();
                } else {
                    acceptButton.clearAnimation();
                    acceptButton.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Rebuilds the item with its current subject and a fresh subtext from getDate. It then redraws
     * the preview again from the new item's subject and subtext.
     */
    private void updateStampDate() {
        if (customStamp != null) {
            final String date = getDate();
            // Update the stamp item.
            updateCustomStamp(customStamp.getLocalizedSubject(), date);
            // Update preview.
            final StampDrawable previewDrawable = buildPreview(customStamp.getLocalizedSubject(), customStamp.getSubtext(), false);
            previewImage.setImageDrawable(previewDrawable);
        }
    }

    private static void setSwitchTextColor(final Switch switchView, final int textColor) {
        // The enabled state and the empty fallback set get the same color, so the label looks the
        // same whether or not the switch is enabled.
        final int[][] states = new int[][] { new int[] { android.R.attr.state_enabled }, EMPTY_STATE_SET };
        final int[] colors = new int[] {textColor, textColor};
        switchView.setTextColor(new ColorStateList(states, colors));
    }

    /**
     * Builds a new CUSTOM item instead of changing the old one, keeping the previous default PDF
     * width and height and taking the text color from the annotation. With no item or no
     * annotation, customStamp becomes null, buildPreview returns null and the preview image is
     * cleared.
     */
    private void updateCustomStamp(final String text, final String subtext) {
        if(customStamp != null && stampAnnotation != null) {
            customStamp = StampPickerItem.fromPredefinedType(getContext(), PredefinedStampType.CUSTOM)
                    .withLocalizedSubject(text)
                    .withSubtext(subtext)
                    .withSize(customStamp.getDefaultPdfWidth(), customStamp.getDefaultPdfHeight())
                    .withTextColor(stampAnnotation.getColor())
                    .build();
        } else {
            customStamp = null;
        }
        final StampDrawable previewDrawable = buildPreview(text, subtext, false);
        previewImage.setImageDrawable(previewDrawable);
    }

    /**
     * Passing true for forceRebuildStampAnnotation discards the previous annotation, so an item
     * supplied from outside gets a new one created from that item.
     */
    private StampDrawable buildPreview(final String text, final String subtext, boolean forceRebuildStampAnnotation) {
        if (customStamp == null) {
            return null;
        } else {
            if(stampAnnotation == null || forceRebuildStampAnnotation) {
                // Initialize a custom stamp.
                stampAnnotation = customStamp.createStampAnnotation(0);
            }
            // Text and subtext are written onto the shared annotation before drawing, so the
            // preview always shows the values just passed in.
            stampAnnotation.setLocalizedSubject(text);
            stampAnnotation.setSubtext(subtext);
            final StampDrawable drawable = new StampDrawable(getContext(), stampAnnotation);
            // And make it have the correct size.
            final RectF boundingBox = stampAnnotation.getBoundingBox();
            // sort() swaps inverted edges so that width() and height() below are not negative.
            boundingBox.sort();
            // The box's width and height are treated as dp and converted to pixels; for example, a
            // 200 by 70 box at density 2 gives a 400 by 140 intrinsic size.
            drawable.setIntrinsicSize((int) ViewUtils.dpToPxFloat(getContext(), boundingBox.width()),
                    (int) ViewUtils.dpToPxFloat(getContext(), boundingBox.height()));
            return drawable;
        }
    }

    /**
     * Stores the item, preselects its color, forces a fresh annotation for the preview, applies
     * the date switches and fills the text field. Setting the text fires the text watcher, which
     * rebuilds the item again from the trimmed text.
     */
    public void setCustomStamp(@NonNull final StampPickerItem customStamp) {
        this.customStamp = customStamp;
        if(customStamp.getTextColor() != null) {
            colorPicker.setSelectedColor(customStamp.getTextColor());
        }
        StampDrawable previewDrawable = buildPreview(customStamp.getLocalizedSubject(), customStamp.getSubtext(), true);
        previewImage.setImageDrawable(previewDrawable);
        updateStampDate();
        // Update edit text.
        if(this.customStamp != null && this.customStamp.getLocalizedSubject() != null) {
            String text = this.customStamp.getLocalizedSubject();
            text = text.trim();
            editText.setText(text);
        }
        // Reset switches when showing the view again.
        dateSwitch.setChecked(true);
        timeSwitch.setChecked(true);
        // The button follows the new text directly, without animation.
        animateAcceptButton(editText.getText().toString().trim(), false);
    }

    public StampPickerItem getCustomStamp() {
        return customStamp;
    }

    /**
     * Date only gives the date text, time only gives the time text, both give the combined text,
     * and both off gives null, so the stamp has no subtext.
     */
    private String getDate() {
        final boolean showDate = dateSwitch.isChecked();
        final boolean showTime = timeSwitch.isChecked();
        String date = null;
        if (showDate || showTime) {
            if (showDate && !showTime) {
                date = AccessibilityUtils.getDate(getContext());
            } else if (!showDate && showTime) {
                date = AccessibilityUtils.getTime(getContext());
            } else {
                date = AccessibilityUtils.getDateAndTime(getContext());
            }
        }
        return date;
    }

    public boolean getDateSwitchState() {
        return dateSwitch.isChecked();
    }

    public boolean getTimeSwitchState() {
        return timeSwitch.isChecked();
    }

    /**
     * A state different from the current one fires the switch listener, which refreshes the
     * subtext and the preview.
     */
    public void setDateSwitchState(boolean state) {
        dateSwitch.setChecked(state);
    }

    public void setTimeSwitchState(boolean state) {
        timeSwitch.setChecked(state);
    }

    /**
     * The listener interface for receiving user interaction events on a creator view.
     */
    public static interface  OnCustomStampListener {

        /**
         * Called when the user accepts the custom stamp.
         *
         * @param customStamp The custom stamp that was created or modified by the user.
         */
        void onCustomStampAccepted(@NonNull StampPickerItem customStamp);
    }
}
