/*
 * Builds a signature editing screen as a RelativeLayout holding a drawing canvas, a controller
 * strip and a floating accept button, and centres the canvas at a fixed aspect ratio on each
 * layout pass. The canvas calls back to show or hide the accept button, the controller calls back
 * with ink color changes that are forwarded to the canvas, and clicking the accept button hands
 * the canvas's current signature to the listener. Ink color is the only extra state saved, and
 * restoring it updates both canvas and controller so they agree.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.RelativeLayout;

import com.pspdfkit.R;
import com.pspdfkit.annotations.signatures.Signature;

import android.support.v4.content.ContextCompat;

import io.reactivex.Completable;

/**
 * Signature layout view that is used in the signature dialog. It bundles the signature builder view, used for displaying current signature
 * while editing and editing controller view for showing all the signature editing tools.
 */
@SuppressLint("ViewConstructor")
public final class SignatureView extends RelativeLayout implements View.OnClickListener, SignatureCanvasView.AcceptButtonListener, SignatureControllerView.ColorListener {

    /**
     * This listener will be notified when user clicks on accept button.
     * It receives the final signature.
     */
    public interface SignatureAcceptListener {
        /**
         * Called only with a non-null signature, because onClick drops a null result from the
         * canvas.
         */
        void onSignatureAccepted(@NonNull Signature acceptedSignature);
    }

    @NonNull private SignatureControllerView controllerView;
    @NonNull private FloatingActionButton acceptButton;
    /**
     * Assigned once in layoutComponents; onLayout, onClick and the save and restore methods all
     * dereference it, so the constructor must build the children first.
     */
    @NonNull SignatureCanvasView canvasView;
    /**
     * May be null, in which case an accepted signature is silently discarded.
     */
    @Nullable private SignatureAcceptListener listener;

    public SignatureView(@NonNull Context context, @Nullable SignatureAcceptListener listener) {
        super(context);
        this.listener = listener;

        layoutComponents(context);
    }

    private void layoutComponents(@NonNull Context context) {

        // Added without layout rules; its bounds are set explicitly in onLayout instead.
        canvasView = new SignatureCanvasView(context, this);
        canvasView.setId(R.id.pspdf__signature_canvas_view);
        canvasView.setBackgroundResource(R.drawable.pspdf__dashed_border);
        addView(canvasView);

        controllerView = new SignatureControllerView(context, this);
        controllerView.setId(R.id.pspdf__signature_controller_view);
        LayoutParams relativeParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Its measured height is read in onLayout to pin it to the bottom edge.
        addView(controllerView, relativeParams);

        final AcceptButtonStyle style = new AcceptButtonStyle(context);
        // 56dp is the normal Material floating action button size, matching SIZE_NORMAL set below.
        final int acceptButtonSize = ViewUtils.dpToPx(context, 56);
        final int acceptButtonMargin = ViewUtils.dpToPx(context, 8);

        LayoutParams acceptButtonParams = new LayoutParams(acceptButtonSize, acceptButtonSize);
        acceptButtonParams.alignWithParent = true;
        acceptButtonParams.addRule(ALIGN_PARENT_RIGHT);
        acceptButtonParams.addRule(ALIGN_PARENT_BOTTOM);
        acceptButtonParams.rightMargin = acceptButtonMargin;
        acceptButtonParams.bottomMargin = acceptButtonMargin;

        acceptButton = new FloatingActionButton(context);
        acceptButton.setLayoutParams(acceptButtonParams);
        acceptButton.setId(R.id.pspdf__signature_fab_accept_edited_signature);
        acceptButton.setCompatElevation(ViewUtils.dpToPx(context, 4));
        acceptButton.setUseCompatPadding(true);
        acceptButton.setBackgroundTintList(ColorStateList.valueOf(style.backgroundColor));
        acceptButton.setImageResource(style.iconResId);
        acceptButton.setColorFilter(style.iconColor);
        acceptButton.setSize(FloatingActionButton.SIZE_NORMAL);
        acceptButton.setClickable(true);
        acceptButton.setOnClickListener(this);
        // Starts hidden and scaled to zero so the show animation can grow it from nothing;
        // showAcceptButtonImmediately jumps straight to visible at full scale.
        acceptButton.setVisibility(GONE);
        acceptButton.setScaleX(0.f);
        acceptButton.setScaleY(0.f);
        addView(acceptButton);
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int layoutPadding = getContext().getResources().getDimensionPixelSize(R.dimen.pspdf__signature_layout_padding);
        int layoutWidth = getWidth();
        int layoutHeight = getHeight();
        // Example: a 1000x800 view with 20px padding gives 960x760; since 760 >= 960*0.66 = 633.6,
        // the height clamps to 633, and the canvas is placed at left (1000-960)/2 = 20 and top
        // (800-633)/2 = 83.
        layoutWidth = layoutWidth - layoutPadding * 2;
        layoutHeight = layoutHeight - layoutPadding  * 2;

        final float signatureAspectRatio = 0.66f;
        boolean isBiggerThanEditorView = layoutHeight >= layoutWidth * signatureAspectRatio;
        if (isBiggerThanEditorView) {
            layoutHeight = (int) (layoutWidth * signatureAspectRatio);
        } else {
            // Example: if the padded area is 960x400, then 400 < 633.6, so the width becomes
            // (int)(400/0.66) = 606 and the canvas is centred horizontally.
            layoutWidth = (int) (layoutHeight / signatureAspectRatio);
        }

        // Centring uses the full view size, not the padded size, so the canvas sits in the middle
        // of the whole view.
        int leftPadding = (getWidth() - layoutWidth) / 2;
        int topPadding = (getHeight() - layoutHeight) / 2;

        canvasView.layout(leftPadding, topPadding, leftPadding + layoutWidth, topPadding + layoutHeight);
        int controllerHeight = controllerView.getMeasuredHeight();
        // The controller spans the padded width, and its bottom edge sits one padding above the
        // view's bottom; it is positioned independently of the canvas.
        controllerView.layout(layoutPadding, getHeight() - layoutPadding - controllerHeight, getWidth() - layoutPadding, getHeight() - layoutPadding);
    }

    /**
     * On click listener for accept button.
     *
     * @param v Currently we are only clicking on the accept button.
     */
    @Override public void onClick(@NonNull View v) {
        // Only the accept button registers this listener, but the check keeps other views from
        // triggering acceptance.
        if (v == acceptButton) {
            Signature signature = canvasView.getCurrentlyDrawnSignature();
            // Nothing happens when there is no listener or when the canvas returns no signature.
            if (listener != null && signature != null) {
                listener.onSignatureAccepted(signature);
            }
        }
    }

    /** Saves instance state. */
    @Override @Nullable protected Parcelable  onSaveInstanceState(){
        Parcelable superState = super.onSaveInstanceState();
        SignatureSavedState state = new SignatureSavedState(superState);

        // Only the ink color goes into the saved state; the drawn strokes are not stored here.
        state.inkColor = canvasView.getInkColor();

        return state;
    }

    /** Restores instance state. */
    @Override protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState above; any other Parcelable
        // type throws ClassCastException.
        SignatureSavedState savedState = (SignatureSavedState)state;
        super.onRestoreInstanceState(savedState.getSuperState());

        canvasView.setInkColor(savedState.inkColor);
        // The controller is updated as well, so its selected color matches the restored ink.
        controllerView.setCurrentlySelectedColor(savedState.inkColor);
    }

    /** Saved instance state that handles save/restore of selected ink color. */
    static final class SignatureSavedState extends BaseSavedState {

        int inkColor;

        public SignatureSavedState(Parcelable parcel) {
            super(parcel);
        }

        public SignatureSavedState(Parcel parcel) {
            super(parcel);
            // The read order must mirror writeToParcel: super state first, then the single ink
            // color int.
            this.inkColor = parcel.readInt();
        }

        @Override public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(inkColor);
        }

        /**
         * Parcelable requires this static CREATOR to rebuild the state from a parcel.
         */
        public static final Creator<SignatureSavedState> CREATOR = new Creator<SignatureSavedState>() {
            @Override
            public SignatureSavedState createFromParcel(Parcel in) {
                return new SignatureSavedState(in);
            }

            @Override
            public SignatureSavedState[] newArray(int size) {
                return new SignatureSavedState[size];
            }
        };
    }

    @Override public void showAcceptButton() {
        // The Completable is subscribed without keeping its Disposable; the animation runs for 200
        // ms.
        Completable.create(new AcceptButtonAnimation(acceptButton, AcceptButtonAnimation.AnimationType.SHOW, 200L)).subscribe();
    }

    @Override public void hideAcceptButton() {
        Completable.create(new AcceptButtonAnimation(acceptButton, AcceptButtonAnimation.AnimationType.HIDE, 200L)).subscribe();
    }

    @Override public void showAcceptButtonImmediately() {
        acceptButton.setVisibility(VISIBLE);
        acceptButton.setScaleX(1.f);
        acceptButton.setScaleY(1.f);
    }

    /**
     * Controller color callback; the new color goes to the canvas, which stays the source read by
     * onSaveInstanceState.
     */
    @Override public void setInkColor(@ColorInt int color) {
        canvasView.setInkColor(color);
    }

    static final class AcceptButtonStyle {
        final int iconResId;
        final int iconColor;
        final int backgroundColor;
        private final int[] styleableIds = R.styleable.pspdf__SignatureLayout;
        private final int styleAttrId = R.attr.pspdf__signatureLayoutStyle;
        private final int styleResId = R.style.pspdf__SignatureLayout;

        public AcceptButtonStyle(@NonNull Context context) {
            // With a null AttributeSet, values come from the theme's signature layout style
            // attribute, or from the default style resource when the theme does not set it.
            TypedArray a = context.getTheme().obtainStyledAttributes(null, styleableIds, styleAttrId, styleResId);
            // The done icon, white icon color and teal background are fallbacks used only when
            // neither style defines the attribute.
            iconResId = a.getResourceId(R.styleable.pspdf__SignatureLayout_pspdf__acceptSignatureIcon, R.drawable.pspdf__ic_done);
            iconColor = a.getColor(R.styleable.pspdf__SignatureLayout_pspdf__acceptSignatureIconColor, ContextCompat.getColor(context, R.color.pspdf__color_white));
            backgroundColor = a.getColor(R.styleable.pspdf__SignatureLayout_pspdf__acceptSignatureIconBackgroundColor, ContextCompat.getColor(context, R.color.pspdf__color_teal));
            // Recycled only after all three values have been read, since the TypedArray must not
            // be used afterwards.
            a.recycle();
        }
    }
}
