/*
 * Decides whether a target URI can receive a saved document and reports the outcome through the
 * validator callback. If the URI does not resolve to an existing entry, it tries to create an
 * empty file at the URI's path and re-reads the info from that file. A missing or unwritable
 * target is reported invalid and an empty one valid at once. A non-empty one is reported only
 * after the user answers a replace dialog.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.pspdfkit.R;
import com.pspdfkit.listeners.DefaultDocumentEditorListener;

import java.io.File;
import java.io.IOException;

import unnamed.UriInfo;

final class UriValidatorImpl implements DefaultDocumentEditorListener.UriValidator {

    private final DocumentEditorListenerImpl editorListener;

    UriValidatorImpl(DocumentEditorListenerImpl editorListener) {
        this.editorListener = editorListener;
    }

    @Override
    public void validateUri(@NonNull final Context context, @NonNull final Uri targetUri, @NonNull final DefaultDocumentEditorListener.UriValidatorCallback validatorCallback) {
        UriInfo info = UriInfo.fromUri(context, targetUri);
        if (!info.exists()) {
            // The URI's path is used as a local file path here, whatever its scheme.
            final File file = new File(targetUri.getPath());
            try {
                // A file that cannot be made is found missing below, and the uri is invalid.
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (IOException e) {
            }
            info = UriInfo.fromFile(file);
        }

        // The target must both exist and be writable before its length is looked at.
        if (!info.exists() || !info.canWrite()) {
            validatorCallback.onUriInvalid();
        } else if (info.length() > 0) {
            // The file exists. Ask for permission to overwrite it.
            String filename = info.getName();

            // The result waits until the user taps a button: Cancel reports onCancel, and Replace
            // reports onUriValid.
            new AlertDialog.Builder(context)
                    .setMessage(AccessibilityUtils.getString(context, R.string.pspdf__replace_file_message, null, filename))
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            validatorCallback.onCancel();
                        }
                    })
                    .setPositiveButton(R.string.pspdf__replace, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            validatorCallback.onUriValid();
                        }
                    })
                    .setCancelable(true).show();
        } else {
            // An existing, writable file of length zero, such as one just created above, is
            // accepted without asking.
            validatorCallback.onUriValid();
        }
    }
}
