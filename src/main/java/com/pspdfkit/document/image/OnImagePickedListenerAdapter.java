/*
 * Provides empty implementations of every OnImagePickedListener callback, so subclasses override
 * only the ones they need.
 */
package com.pspdfkit.document.image;

import android.content.Intent;
import android.net.Uri;

public class OnImagePickedListenerAdapter implements ImagePickerFragment.OnImagePickedListener {

    @Override
    public void onImagePicked(Uri imageUri) {
    }

    @Override
    public void onImagePickerError(int resultCode, Intent data) {
    }

    @Override
    public void onImagePickerCancelled() {
    }
}
