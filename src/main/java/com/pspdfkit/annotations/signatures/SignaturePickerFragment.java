package com.pspdfkit.annotations.signatures;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.pspdfkit.R;
import com.pspdfkit.framework.AccessibilityUtils;
import com.pspdfkit.framework.FragmentUtils;
import com.pspdfkit.framework.SignaturePickerDialogFragment;
import com.pspdfkit.framework.SignatureDatabase;
import com.pspdfkit.framework.SignatureStore;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Shows dialogs for picking an existing signature or creating a new one.
 */
public final class SignaturePickerFragment extends Fragment implements SignaturePickerDialogFragment.Listener {

    public enum SignaturePickerType {
        /**
         * Picker for the user's own signature.
         */
        MY_SIGNATURE,

        /**
         * Picker for a customer's signature.
         * A signature created in the picker is stored in {@link SignaturePickerDialogFragment.Listener#onSignatureCreated(Signature)}.
         */
        ONE_TIME_SIGNATURE
    }

    public interface OnSignaturePickedListener {
        /** Invoked when a signature was picked by the user. */
        void onSignaturePicked(Signature signature);

        /** Invoked when the dialog was dismissed without picking anything. */
        void onDismiss();
    }

    // State while showing the popup before user selection of type.
    // Shows a popup with my signatures, customer signatures.
    private static final String STATE_WAITING_FOR_SIGNATURE_TYPE_ALERT_DIALOG = "STATE_WAITING_FOR_SIGNATURE_TYPE_ALERT_DIALOG";
    // State when we are waiting for picking the signature.
    private static final String STATE_WAITING_FOR_SIGNATURE_PICKER_DIALOG = "STATE_WAITING_FOR_SIGNATURE_PICKER_DIALOG";
    private static final String STATE_PICKER_TYPE = "STATE_PICKER_TYPE";

    // The signature type we are waiting for. Read when restoring STATE_WAITING_FOR_SIGNATURE_PICKER_DIALOG state.
    private SignaturePickerType pickerType;

    private OnSignaturePickedListener listener;

    private SignatureStore signatureStore;

    private SignaturePickerDialogFragment dialogHelper;

    // The dialog for choosing the signature type.
    private AlertDialog alertDialog;
    /**
     * Set while the type dialog is showing; saved in onSaveInstanceState so the dialog is shown
     * again after re-creation.
     */
    private boolean waitingForTypeDialog;
    /**
     * Set while the picker is expected; also decides whether a dismiss reaches the listener in
     * onDismiss.
     */
    private boolean waitingForPickerDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            this.waitingForTypeDialog = savedInstanceState.getBoolean(STATE_WAITING_FOR_SIGNATURE_TYPE_ALERT_DIALOG, false);
            this.waitingForPickerDialog = savedInstanceState.getBoolean(STATE_WAITING_FOR_SIGNATURE_PICKER_DIALOG, false);
            this.pickerType = (SignaturePickerType) savedInstanceState.getSerializable(STATE_PICKER_TYPE);
        }

        dialogHelper = SignaturePickerDialogFragment.restore(getFragmentManager(), this);
        // A restored picker is reloaded into the restored dialog.
        if (waitingForPickerDialog && pickerType != null) {
            loadSignatures(pickerType);
        } else if (waitingForTypeDialog) {
            // Create new dialog and show.
            createDialog().show();
        }
    }

    private AlertDialog createDialog() {
        // Only one type dialog may exist; an old one is dismissed before the new one is built.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        alertDialog = new AlertDialog.Builder(getContext())
                .setItems(new CharSequence[]{
                        AccessibilityUtils.getString(getContext(), R.string.pspdf__my_signature, null),
                        AccessibilityUtils.getString(getContext(), R.string.pspdf__customer_signature, null)
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // Cleared before loading so the dismiss that follows a pick is not
                        // reported as a cancel.
                        waitingForTypeDialog = false;
                        switch (which) {
                            case 0:
                                loadSignatures(SignaturePickerType.MY_SIGNATURE);
                                break;
                            case 1:
                                loadSignatures(SignaturePickerType.ONE_TIME_SIGNATURE);
                                break;
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Only a dismiss without a selection still has the flag set, so only that
                        // case notifies the listener.
                        if (waitingForTypeDialog) {
                            waitingForTypeDialog = false;
                            alertDialog = null;
                            // Notify the listener about the cancel.
                            if (listener != null) {
                                listener.onDismiss();
                            }
                        }
                    }
                }).create();
        return alertDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /** Sets a listener to be notified on signature selection. */
    public void setOnSignaturePickedListener(OnSignaturePickedListener listener) {
        this.listener = listener;
    }

    /** Show the picker dialog. */
    public void showSignaturePicker(FragmentManager fragmentManager, String tag) {
        // The fragment is added first; the dialog is shown right away only once the fragment has a
        // context, otherwise onCreate shows it from the waiting flag.
        FragmentUtils.addFragment(fragmentManager, this, tag, false);
        waitingForTypeDialog = true;
        // The flag is set before this check so the dialog can still be shown when the fragment is
        // created later.
        if (getContext() != null && isAdded()) {
            createDialog().show();
        }
    }

    /** Show the picker dialog for a particular signature type. */
    public void showSignaturePicker(FragmentManager fragmentManager, String tag, SignaturePickerType signaturePickerType) {
        FragmentUtils.addFragment(fragmentManager, this, tag, false);
        waitingForPickerDialog = true;
        pickerType = signaturePickerType;
        if (getContext() != null && isAdded()) {
            loadSignatures(signaturePickerType);
        }
    }

    /** Hides the internal dialogs. */
    public void finish() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (dialogHelper != null) {
            dialogHelper.dismiss();
            dialogHelper = null;
        }
        // The fragment manager is null once detached, so removal is skipped then.
        if (getFragmentManager() != null) {
            FragmentUtils.removeFragment(getFragmentManager(), this);
        }
    }

    private SignatureStore getSignatureStore() {
        if (signatureStore == null) {
            signatureStore = new SignatureDatabase(getContext());
        }
        return signatureStore;
    }

    private void loadSignatures(SignaturePickerType signaturePickerType) {
        // The dialog is shown before the load finishes, unless one was restored; the result is
        // stored or delivered in accept.
        if (dialogHelper == null) {
            dialogHelper = SignaturePickerDialogFragment.show(getFragmentManager(), this, signaturePickerType);
        }
        waitingForPickerDialog = true;
        pickerType = signaturePickerType;
        // Loading runs on the io scheduler and the result is delivered on the Android main thread,
        // where the dialog is touched.
        Observable.just(getSignatureStore().loadAll())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Signature>>() {
                    @Override public void accept(List<Signature> signatures) {
                        SignaturePickerDialogFragment helper = dialogHelper;
                        // The picker was dismissed before the load finished.
                        if (helper == null) {
                            return;
                        }
                        // Hand the signatures to the dialog, or keep them until the dialog exists.
                        if (helper.dialog != null) {
                            helper.dialog.setItems(signatures);
                        } else {
                            helper.pendingSignatures = signatures;
                        }
                    }
                });
    }

    @Override
    public void onSignaturePicked(Signature signature) {
        if (listener != null) {
            listener.onSignaturePicked(signature);
        }

        // Cleared before finish so the dismiss that finish causes does not report a cancel.
        waitingForPickerDialog = false;
        finish();
    }

    @Override
    public void onSignatureCreated(final Signature signature) {
        // The store write runs off the main thread; the pick is reported on the main thread only
        // after the save completes.
        Completable.fromAction(new Action() {
            @Override public void run() {
                getSignatureStore().add(signature);
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action() {
              @Override public void run() {
                  onSignaturePicked(signature);
                  finish();
              }
          });

        // Cleared at once, not after the save, so a dismiss in the meantime does not notify the
        // listener of a cancel.
        waitingForPickerDialog = false;
    }

    @Override
    public void onSignaturesDeleted(final List<Signature> signatures) {
        // Removal runs on the io scheduler and nobody waits for it to complete.
        Completable.fromAction(new Action() {
            @Override public void run() {
                getSignatureStore().remove(signatures);
            }
        }).subscribeOn(Schedulers.io())
          .subscribe();
    }

    @Override
    public void onDismiss() {
        if (waitingForPickerDialog && listener != null) {
            listener.onDismiss();
        }

        waitingForPickerDialog = false;
        // Cleared before finish so it does not dismiss this helper again.
        dialogHelper = null;
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_WAITING_FOR_SIGNATURE_TYPE_ALERT_DIALOG, waitingForTypeDialog);
        outState.putBoolean(STATE_WAITING_FOR_SIGNATURE_PICKER_DIALOG, waitingForPickerDialog);
        outState.putSerializable(STATE_PICKER_TYPE, pickerType);
    }
}
