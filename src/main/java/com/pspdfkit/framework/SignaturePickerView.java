/*
 * Builds and runs a signature picker made of a title bar, a list of stored signatures with an
 * empty-state message, a drawing pane for a new signature, and two floating buttons that share one
 * bottom-right slot. The view switches between list mode and add mode, tracked by addMode, and
 * animates each switch with chained Completables. It reports clicks, long clicks, deletions and
 * dismissal to a SignaturePickerListener. Selection state lives in the SignatureListAdapter, whose
 * callbacks swap the add button for the delete button. initViews rebuilds every child, so
 * onRestoreInstanceState must restore the mode flags and the adapter data around it in a fixed
 * order.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pspdfkit.R;
import com.pspdfkit.annotations.signatures.Signature;
import com.pspdfkit.annotations.signatures.SignaturePickerFragment;

import io.reactivex.Completable;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains the signature picker.
 * It displays the available signatures of the user and lets him create a new signature.
 */
@SuppressLint("ViewConstructor")
public final class SignaturePickerView extends RelativeLayout implements SignatureView.SignatureAcceptListener, SignatureListAdapter.SignatureListAdapterListener {
    /**
     * State that indicated, whether the picker is shown fullscreen or as dialog.
     */
    private boolean fullscreen = false;

    /**
     * The title view on top of the picker.
     */
    private SignatureTitleView titleView;

    /**
     * The list of signatures. Only displayed if {@link #addMode} is false.
     */
    private View listContainer;

    /**
     * The dialog where you can add a new signature.
     * Only displayed if {@link #addMode} is true.
     */
    SignatureView addSignatureView;

    /**
     * Fab to add a signature.
     */
    private FloatingActionButton addFab;
    /**
     * Fab to delete selected signatures.
     */
    private FloatingActionButton deleteFab;

    /**
     * Handles clicks on the back button and the fabs.
     */
    private ClickHandler clickHandler = new ClickHandler();

    /**
     * Adapter to display the list of signatures.
     */
    private final SignatureListAdapter adapter = new SignatureListAdapter();

    /**
     * Whether the add dialog should be displayed.
     */
    private boolean addMode = false;

    /**
     * Whether the list view has loaded its items.
     * The list is empty at the beginning.
     */
    private boolean itemsLoaded = false;

    /**
     * Whether going back from the add dialog returns to the list.
     * Set to false if the list is initially empty.
     */
    private boolean showList = true;

    /**
     * Listener to get notifications about actions in the picker.
     */
    SignaturePickerListener listener;

    /**
     * Set in initViews and reused by setFullscreen to redraw the rounded background.
     */
    private int backgroundColor;
    private int cornerRadius;

    /**
     * Decides the starting mode: ONE_TIME_SIGNATURE always opens in add mode, and only
     * MY_SIGNATURE lets back return to the list.
     */
    private final SignaturePickerFragment.SignaturePickerType pickerType;

    public SignaturePickerView(final Context context, SignaturePickerFragment.SignaturePickerType pickerType) {
        // The theme is resolved from the signature layout style attribute, falling back to the
        // default style. It is wrapped around the caller's context, so getContext(), used by
        // initViews and SignaturePickerStyle, sees the styled attributes.
        super(new ContextThemeWrapper(context, ThemeUtils.resolveAttributeResourceId(context, SignaturePickerStyle.styleAttr,
                SignaturePickerStyle.defaultStyleRes)));
        this.pickerType = pickerType;
        // initViews reads pickerType, so pickerType must be assigned first.
        initViews(getContext());
    }

    public final void setListener(final SignaturePickerListener listener) {
        this.listener = listener;
    }

    /**
     * Only the first call can switch modes. If that first list is empty, the picker jumps to add
     * mode without animation, and showList is cleared so that back dismisses instead of returning
     * to an empty list. Later calls, empty or not, leave the mode alone.
     */
    public final void setItems(List<Signature> signatures) {
        adapter.setSignatures(signatures);
        if (!itemsLoaded && signatures.isEmpty()) {
            showList = false;
            switchToAddMode(false);
        }
        itemsLoaded = true;
    }

    /**
     * Inflates and initializes the views.
     */
    private void initViews(final Context context) {
        // Removes earlier children so the method can run again, as onRestoreInstanceState does.
        removeAllViews();

        RoundedCornerHelper roundedCornerHelper = new RoundedCornerHelper(context);
        final SignaturePickerStyle style = new SignaturePickerStyle(context);

        // Add mode is kept across a rebuild, and a one-time signature picker always starts in it.
        boolean shouldBeInAddMode = addMode || pickerType == SignaturePickerFragment.SignaturePickerType.ONE_TIME_SIGNATURE;
        // Resets showList from the picker type; onRestoreInstanceState overwrites it afterwards
        // with the saved value.
        showList = pickerType == SignaturePickerFragment.SignaturePickerType.MY_SIGNATURE;

        backgroundColor = style.backgroundColor;
        this.cornerRadius = roundedCornerHelper.getCornerRadius();

        setBackgroundColor(backgroundColor);

        // The adapter's long-click and selection callbacks come back to this view.
        adapter.listener = this;

        titleView = new SignatureTitleView(context, roundedCornerHelper);
        titleView.setId(R.id.pspdf__signature_layout_title_view);
        titleView.setTitle(shouldBeInAddMode ? R.string.pspdf__add_signature : R.string.pspdf__signatures);
        titleView.setBackButtonOnClickListener(clickHandler);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RelativeLayout.LayoutParams rlp;

        // These params place a view below the title and let it fill the rest. The list container
        // and the add view share this same object, so both occupy one area and only visibility
        // decides which one shows.
        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rlp.addRule(RelativeLayout.BELOW, titleView.getId());
        listContainer = LayoutInflater.from(getContext()).inflate(R.layout.pspdf__recycler_view_with_empty_message, this, false);
        listContainer.setLayoutParams(rlp);
        listContainer.setVisibility(shouldBeInAddMode ? View.GONE : View.VISIBLE);
        addView(listContainer);

        final TextView emptyText = (TextView) listContainer.findViewById(R.id.pspdf__empty_text);
        // The empty message and the recycler start in opposite visibility based on the current
        // item count, so with zero items only the message shows.
        emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        emptyText.setText(R.string.pspdf__no_signatures);

        final RecyclerView recyclerView = (RecyclerView) listContainer.findViewById(R.id.pspdf__recycler_view);
        recyclerView.setId(R.id.pspdf__signature_items_list);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SpacingItemDecoration(getContext()));
        recyclerView.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);

        // Keeps that opposite visibility in sync whenever the adapter reports a full change or
        // removed items.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // A removal is handled like a full change, so deleting the last signature brings
                // back the empty message.
                this.onChanged();
            }

            @Override
            public void onChanged() {
                if (adapter.getItemCount() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                }
            }
        });

        // This view is the add pane's accept listener, so an accepted drawing reaches
        // onSignatureAccepted.
        addSignatureView = new SignatureView(context, this);
        addSignatureView.setId(R.id.pspdf__signature_layout_add_new_signature);
        addSignatureView.setLayoutParams(rlp);
        addSignatureView.setVisibility(shouldBeInAddMode ? VISIBLE : GONE);
        addView(addSignatureView);

        // Make sure we can receive back key events.
        setFocusableInTouchMode(true);
        requestFocus();

        // Both buttons get the same 56 dp square params pinned to the bottom right with 16 dp
        // margins. They sit on top of each other, and updateFabs keeps at most one of them
        // visible.
        int fabSize = ViewUtils.dpToPx(context, 56);
        rlp = new RelativeLayout.LayoutParams(fabSize, fabSize);
        rlp.alignWithParent = true;
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.rightMargin = ViewUtils.dpToPx(context, 16);
        rlp.bottomMargin = ViewUtils.dpToPx(context, 16);
        addFab = new FloatingActionButton(context);
        addFab.setId(R.id.pspdf__signature_fab_add_new_signature);
        addFab.setCompatElevation(ViewUtils.dpToPx(context, 4));
        addFab.setUseCompatPadding(true);
        addFab.setSize(FloatingActionButton.SIZE_NORMAL);
        addFab.setBackgroundTintList(ColorStateList.valueOf(style.addIconBackgroundColor));
        addFab.setImageResource(style.addIcon);
        addFab.setColorFilter(style.addIconColor);
        addFab.setClickable(true);
        addFab.setOnClickListener(clickHandler);
        addView(addFab, rlp);

        deleteFab = new FloatingActionButton(context);
        deleteFab.setId(R.id.pspdf__signature_fab_delete_selected_signatures);
        deleteFab.setUseCompatPadding(true);
        deleteFab.setCompatElevation(ViewUtils.dpToPx(context, 4));
        deleteFab.setBackgroundTintList(ColorStateList.valueOf(style.deleteIconBackgroundColor));
        deleteFab.setImageResource(style.deleteIcon);
        deleteFab.setColorFilter(style.deleteIconColor);
        deleteFab.setClickable(true);
        deleteFab.setOnClickListener(clickHandler);
        addView(deleteFab, rlp);

        // addMode is stored only after all children exist, so updateFabs below treats a forced
        // one-time start as add mode.
        if (shouldBeInAddMode) {
            addMode = true;
        }

        updateFabs();
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SignaturePickerState ss = new SignaturePickerState(superState);
        ss.addMode = addMode;
        ss.showList = showList;
        // The adapter's lists are stored by reference and are only flattened when writeToParcel
        // runs.
        ss.signatures = adapter.signatures;
        ss.selectedSignatures = adapter.selectedSignatures;
        return ss;
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        SignaturePickerState ss = (SignaturePickerState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Order matters here. addMode must be set before initViews so the rebuilt layout opens in
        // the saved mode. itemsLoaded is set so that a later empty setItems does not force add
        // mode again. showList is applied after initViews because initViews resets it from the
        // picker type.
        addMode = ss.addMode;
        itemsLoaded = true;
        // Adapter data is restored before initViews, so the initial empty-text and list visibility
        // reflect the saved signatures.
        adapter.setSignatures(ss.signatures);
        adapter.selectedSignatures = ss.selectedSignatures;
        adapter.notifyDataSetChanged();
        initViews(getContext());
        showList = ss.showList;
    }

    /**
     * Updates the fab visibility based on the current mode.
     */
    private void updateFabs() {
        // Both buttons are first reset to hidden at scale 0. Then the add button shows only in
        // list mode with nothing selected, and the delete button shows whenever something is
        // selected. In add mode with no selection, neither is visible.
        addFab.setVisibility(GONE);
        deleteFab.setVisibility(GONE);
        addFab.setScaleX(0.0f);
        addFab.setScaleY(0.0f);
        deleteFab.setScaleX(0.0f);
        deleteFab.setScaleY(0.0f);
        if (!addMode && adapter.selectedSignatures.isEmpty()) {
            addFab.setVisibility(VISIBLE);
            addFab.setScaleX(1.0f);
            addFab.setScaleY(1.0f);
        } else if (!adapter.selectedSignatures.isEmpty()) {
            deleteFab.setVisibility(VISIBLE);
            deleteFab.setScaleX(1.0f);
            deleteFab.setScaleY(1.0f);
        }
    }

    @Override
    public void onSignatureAccepted(final Signature signature) {
        // Forwarded as a click; with no listener set the event is dropped, and the same holds for
        // long clicks below.
        if (listener != null) {
            listener.onSignatureClicked(signature);
        }
    }

    @Override
    public void onSignatureLongClicked(final Signature signature) {
        if (listener != null) {
            listener.onSignatureLongClicked(signature);
        }
    }

    @Override
    public void onSelectionStarted() {
        // Runs only when the first signature gets selected (size exactly 1). It swaps the add
        // button for the delete button, merging both animations so they run together, and further
        // selections leave the buttons as they are.
        if (adapter.selectedSignatures.size() == 1) {
            createShowAnimation(deleteFab).mergeWith(
                    createHideAnimation(addFab)
            ).subscribe();
        }
    }

    @Override
    public void onSelectionCleared() {
        // The buttons are swapped back only once nothing is left selected.
        if (adapter.selectedSignatures.isEmpty()) {
            animateToDeleteMode();
        }
    }

    /**
     * When the back button is pressed:
     * If the add dialog is visible and the list may be shown, the mode is animated back to the show-list mode.
     * Otherwise the listener is asked to dismiss the picker.
     */
    public final void onBackPressed() {
        // Returning to the list needs both add mode and showList. A one-time picker, or one first
        // loaded with an empty list, has showList false, so back dismisses instead.
        if (addMode && showList) {
            addMode = false;
            titleView.setTitle(R.string.pspdf__signatures);
            // The andThen steps run one after another: the add pane scales out, the list scales
            // in, and the add button appears. Only after all of them is the drawing canvas
            // cleared, so the pane is wiped while hidden.
            Completable.create(new ScaleAnimator(addSignatureView, ScaleAnimator.Mode.HIDE_ADD, getWidth() / 2))
                    .andThen(Completable.create(new ScaleAnimator(listContainer, ScaleAnimator.Mode.SHOW_LIST, getWidth() / 2)))
                    .andThen(createShowAnimation(addFab))
                    .subscribe(new Action() {
                        @Override
                        public final void run() {
                            addSignatureView.canvasView.clear();
                        }
                    });
        } else if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Updates the title and the background for fullscreen or dialog display.
     *
     * @param fullscreen Whether the view is displayed fullscreen or as small dialog.
     */
    public final void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        titleView.setFullscreen(fullscreen, false);
        // Dialog mode drops any top inset, since fitSystemWindows applies insets only while
        // fullscreen.
        if (!fullscreen) {
            titleView.setTopInset(0);
        }
        // Uses the background color and corner radius captured in initViews.
        RoundedCornerHelper.setRoundedBackground(this, titleView, backgroundColor, cornerRadius, fullscreen);
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        // Only in fullscreen does the title absorb the top system inset, such as the status bar
        // height.
        if (fullscreen) {
            titleView.setTopInset(insets.top);
        }
        return super.fitSystemWindows(insets);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed on both down and up, but onBackPressed runs only on down, so
        // one press triggers it once. All other keys get the default dispatch.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if(event.getAction() == KeyEvent.ACTION_DOWN) {
                onBackPressed();
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Shows the add button and hides the delete button, merging both animations so they run
     * together. It is used after a selection is cleared or deleted.
     */
    private void animateToDeleteMode() {
        createShowAnimation(addFab).mergeWith(
                createHideAnimation(deleteFab)
        ).subscribe();
    }

    /**
     * Sets add mode and its title. When animated, it chains list out, add pane in and add button
     * hidden, one after another. Otherwise, as for the first empty setItems, it swaps visibility
     * at once and lets updateFabs hide the add button.
     */
    private void switchToAddMode(boolean animated) {
        addMode = true;
        titleView.setTitle(R.string.pspdf__add_signature);
        if (animated) {
            Completable.create(new ScaleAnimator(listContainer, ScaleAnimator.Mode.HIDE_LIST, getWidth() / 2))
                    .andThen(Completable.create(new ScaleAnimator(addSignatureView, ScaleAnimator.Mode.SHOW_ADD, getWidth() / 2)))
                    .andThen(createHideAnimation(addFab))
                    .subscribe();
        } else {
            listContainer.setVisibility(GONE);
            addSignatureView.setVisibility(VISIBLE);
            updateFabs();
        }
    }

    /**
     * Both helpers wrap an AcceptButtonAnimation in a Completable. Nothing runs until the
     * Completable is subscribed, which every caller here does.
     */
    private static Completable createShowAnimation(View view) {
        return Completable.create(new AcceptButtonAnimation(view, AcceptButtonAnimation.AnimationType.SHOW, 100L));
    }

    private static Completable createHideAnimation(View view) {
        return Completable.create(new AcceptButtonAnimation(view, AcceptButtonAnimation.AnimationType.HIDE, 100L));
    }

    static final class SignaturePickerStyle {

        /**
         * The outer constructor also uses the style attribute and default style below to build the
         * themed context.
         */
        private static final int[] styleableAttrs = R.styleable.pspdf__SignatureLayout;
        private static final int styleAttr = R.attr.pspdf__signatureLayoutStyle;
        private static final int defaultStyleRes = R.style.pspdf__SignatureLayout;

        private final int backgroundColor;
        private final int addIcon;
        private final int addIconColor;
        private final int addIconBackgroundColor;
        private final int deleteIcon;
        private final int deleteIconColor;
        private final int deleteIconBackgroundColor;

        public SignaturePickerStyle(final Context context) {
            // Values come from the theme's signature layout style, with the default style as
            // fallback. Each read also has a hard-coded fallback: white for the background and
            // icon colors, the library color behind the add icon, and light red behind the delete
            // icon.
            final TypedArray a = context.getTheme().obtainStyledAttributes(null, styleableAttrs, styleAttr, defaultStyleRes);
            backgroundColor = a.getColor(R.styleable.pspdf__SignatureLayout_pspdf__backgroundColor,
                    ContextCompat.getColor(context, R.color.pspdf__color_white));
            addIcon = a.getResourceId(R.styleable.pspdf__SignatureLayout_pspdf__addSignatureIcon,
                    R.drawable.pspdf__ic_add);
            addIconColor = a.getColor(R.styleable.pspdf__SignatureLayout_pspdf__addSignatureIconColor,
                    ContextCompat.getColor(context, R.color.pspdf__color_white));
            addIconBackgroundColor = a.getColor(R.styleable.pspdf__SignatureLayout_pspdf__addSignatureIconBackgroundColor,
                    ContextCompat.getColor(context, R.color.pspdf__color));
            deleteIcon = a.getResourceId(R.styleable.pspdf__SignatureLayout_pspdf__deleteSelectedSignaturesIcon,
                    R.drawable.pspdf__ic_delete);
            deleteIconColor = a.getColor(R.styleable.pspdf__SignatureLayout_pspdf__deleteSelectedSignaturesIconColor,
                    ContextCompat.getColor(context, R.color.pspdf__color_white));
            deleteIconBackgroundColor = a.getColor(R.styleable.pspdf__SignatureLayout_pspdf__deleteSelectedSignaturesIconBackgroundColor,
                    ContextCompat.getColor(context, R.color.pspdf__color_red_light));

            // All values are read before the TypedArray is recycled.
            a.recycle();
        }

    }

    private final class ClickHandler implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The click source is identified by reference. Delete fires only with a listener and a
            // non-empty selection. The selection is copied before clearSelection, so the list the
            // listener receives is not affected by clearing.
            if (v == titleView.getBackButton()) {
                onBackPressed();
            } else if (v == addFab) {
                switchToAddMode(true);
            } else if (v == deleteFab && listener != null && !adapter.selectedSignatures.isEmpty()) {
                listener.onSignaturesDeleted(new ArrayList<>(adapter.selectedSignatures));
                adapter.clearSelection();
                animateToDeleteMode();
            }
        }
    }

    /**
     * Interface definition for a listener called with events for the signature picker contained here.
     */
    public interface SignaturePickerListener {
        /**
         * Called when a stored signature is clicked.
         *
         * @param signature The signature that has been clicked.
         */
        void onSignatureClicked(Signature signature);

        /**
         * Called when a stored signature gets long clicked.
         *
         * @param signature The signature that is long clicked.
         */
        void onSignatureLongClicked(Signature signature);

        /**
         * Called when a signature needs to be deleted.
         *
         * @param signatures The list of signatures to be removed.
         */
        void onSignaturesDeleted(List<Signature> signatures);

        /**
         * Called to dismiss the currently displayed signature picker
         */
        void onDismiss();
    }

    /**
     * Holds both mode flags and both signature lists. The parcel layout is: parent state, addMode
     * byte, showList byte, then for each list its size followed by that many Signature
     * parcelables, signatures first. The parcel constructor reads in exactly this order.
     */
    static final class SignaturePickerState extends View.BaseSavedState {
        boolean addMode;
        boolean showList;
        List<Signature> signatures;
        List<Signature> selectedSignatures;

        public SignaturePickerState(Parcelable superState) {
            super(superState);
        }

        public SignaturePickerState(final Parcel in) {
            super(in);
            // A flag reads as true only when its byte is exactly 1, matching the 1 or 0 written in
            // writeToParcel.
            addMode = in.readByte() == 1;
            showList = in.readByte() == 1;
            int size;
            size = in.readInt();
            signatures = new ArrayList<>(size);
            for (int i = 0; i < size; ++i) {
                signatures.add((Signature) in.readParcelable(Signature.class.getClassLoader()));
            }
            size = in.readInt();
            selectedSignatures = new ArrayList<>(size);
            for (int i = 0; i < size; ++i) {
                selectedSignatures.add((Signature) in.readParcelable(Signature.class.getClassLoader()));
            }
        }

        @Override
        public final void writeToParcel(final Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeByte((byte) (addMode ? 1 : 0));
            out.writeByte((byte) (showList ? 1 : 0));
            out.writeInt(signatures.size());
            for (final Signature signature : signatures) {
                out.writeParcelable(signature, 0);
            }
            out.writeInt(selectedSignatures.size());
            for (final Signature signature : selectedSignatures) {
                out.writeParcelable(signature, 0);
            }
        }

        /**
         * Lets the framework rebuild the state from a parcel through the parcel constructor.
         */
        public static final Creator<SignaturePickerState> CREATOR = new Creator<SignaturePickerState>() {
            @Override
            public final SignaturePickerState createFromParcel(Parcel in) {
                return new SignaturePickerState(in);
            }

            @Override
            public final SignaturePickerState[] newArray(int size) {
                return new SignaturePickerState[size];
            }
        };
    }
}
