package com.pspdfkit.framework;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.ViewGroup;
import android.view.Window;

import com.pspdfkit.annotations.signatures.Signature;
import com.pspdfkit.annotations.signatures.SignaturePickerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The signature picker dialog: a {@link SignaturePickerView} in a dialog that the fragment manager
 * keeps, reporting picks, new signatures, deletes and dismissal to its listener.
 */
public final class SignaturePickerDialogFragment extends AppCompatDialogFragment implements SignaturePickerView.SignaturePickerListener {

    /**
     * show keeps the dialog under this tag, and restore looks it up by the same tag.
     */
    private static final String FRAGMENT_TAG = "com.pspdfkit.framework.NetworkMonitor.FRAGMENT_TAG";
    private static final String ARG_PICKER_TYPE = "pickerType";

    public interface Listener {
        void onSignaturePicked(Signature signature);

        /** A signature drawn and accepted in the picker, not stored yet. */
        void onSignatureCreated(Signature signature);

        void onSignaturesDeleted(List<Signature> signatures);

        void onDismiss();
    }

    /** The shown dialog, null until it is created. */
    public PickerDialog dialog;
    /** Signatures loaded before the dialog exists; handed to it when it is created. */
    public List<Signature> pendingSignatures;

    private Listener listener;

    /**
     * The picker type goes into the arguments, so it survives recreation. The listener is a plain
     * field and does not, so restore has to set it again.
     */
    public static SignaturePickerDialogFragment show(FragmentManager fragmentManager, Listener listener,
                                                     SignaturePickerFragment.SignaturePickerType pickerType) {
        SignaturePickerDialogFragment helper = new SignaturePickerDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PICKER_TYPE, pickerType);
        helper.setArguments(args);
        helper.listener = listener;
        helper.show(fragmentManager, FRAGMENT_TAG);
        return helper;
    }

    /** Hands the listener to a picker the fragment manager restored, if there is one. */
    public static SignaturePickerDialogFragment restore(FragmentManager fragmentManager, Listener listener) {
        // Null when no picker is kept; the caller then has nothing to restore.
        SignaturePickerDialogFragment helper = (SignaturePickerDialogFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (helper != null) {
            helper.listener = listener;
        }
        return helper;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments are the ones show put there.
        SignaturePickerView pickerView = new SignaturePickerView(getContext(),
                (SignaturePickerFragment.SignaturePickerType) getArguments().getSerializable(ARG_PICKER_TYPE));
        pickerView.setListener(this);
        // Below the 480 threshold the picker goes full screen, the same test onStart uses to size
        // the window.
        pickerView.setFullscreen(!DeviceUtils.isMinScreenSizeAtLeast(getContext(), 480));
        dialog = new PickerDialog(getContext(), pickerView);
        // Signatures set before the dialog existed go to it once, then are dropped.
        if (pendingSignatures != null) {
            dialog.setItems(pendingSignatures);
            pendingSignatures = null;
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (DeviceUtils.isMinScreenSizeAtLeast(getContext(), 480)) {
            // Above the threshold the window is a fixed 420 by 480 dp; otherwise it fills the
            // screen.
            window.setLayout(ViewUtils.dpToPx(getContext(), 420), ViewUtils.dpToPx(getContext(), 480));
        } else {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onSignatureClicked(Signature signature) {
        if (listener == null) {
            return;
        }
        // A signature just drawn has no id yet; one from the list was stored before.
        if (signature.getId() == Signature.ID_NOT_SET) {
            listener.onSignatureCreated(signature);
        } else {
            listener.onSignaturePicked(signature);
        }
    }

    @Override
    public void onSignatureLongClicked(Signature signature) {
        // The list selects the signature itself.
    }

    @Override
    public void onSignaturesDeleted(List<Signature> signatures) {
        // The dialog drops the deleted signatures from its list before the listener is told, even
        // when there is no listener.
        dialog.remove(signatures);
        if (listener != null) {
            listener.onSignaturesDeleted(signatures);
        }
    }

    @Override
    public void onDismiss() {
        // The picker view asked to close, so the whole dialog fragment is dismissed.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // A dialog closed only to be recreated with its activity is not a dismissal.
        if (listener != null && !isStateSaved()) {
            listener.onDismiss();
        }
    }

    /**
     * Keeps its own list so that remove can work on it. The picker view gets a fresh copy each
     * time.
     */
    public static final class PickerDialog extends AppCompatDialog {
        private final SignaturePickerView pickerView;
        private final List<Signature> items = new ArrayList<>();

        PickerDialog(Context context, SignaturePickerView pickerView) {
            super(context);
            // Window features must be requested before content is set, so this comes ahead of
            // setContentView.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(pickerView);
            this.pickerView = pickerView;
        }

        public void setItems(List<Signature> signatures) {
            items.clear();
            items.addAll(signatures);
            pickerView.setItems(new ArrayList<>(items));
        }

        void remove(List<Signature> signatures) {
            // Removes every item equal to one of the given signatures.
            items.removeAll(signatures);
            pickerView.setItems(new ArrayList<>(items));
        }
    }
}
