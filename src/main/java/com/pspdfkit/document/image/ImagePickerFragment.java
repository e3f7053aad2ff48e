package com.pspdfkit.document.image;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import com.pspdfkit.document.sharing.DocumentSharingProvider;
import com.pspdfkit.framework.FragmentUtils;
import com.pspdfkit.framework.PdfLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;


/**
 * Headless {@link android.support.v4.app.Fragment} for launching an image picker
 * or capturing images from camera. Handles the camera permission request.
 * Gets the results through the listener.
 */
public class ImagePickerFragment extends Fragment {

    /**
     * Used to report image picker results.
     */
    public interface OnImagePickedListener {
        /**
         * Called when image has been successfully picked.
         *
         * @param imageUri Image content {@link android.net.Uri}.
         * @see ImagePickerFragment#deleteTemporaryFile(android.content.Context, android.net.Uri) for deleting camera captured images after using them.
         */
        void onImagePicked(Uri imageUri);

        /**
         * Called when image picker has been canceled.
         */
        void onImagePickerCancelled();

        /**
         * Called when image picker error occurred.
         */
        void onImagePickerError(int resultCode, Intent data);
    }

    private static final String STATE_PENDING_INTENT = "STATE_PENDING_INTENT";
    private static final String STATE_REQUEST_CODE = "STATE_REQUEST_CODE";
    private static final String STATE_IMAGE_URI = "STATE_IMAGE_URI";
    private static final String STATE_WAITING_FOR_PERMISSION = "STATE_WAITING_FOR_PERMISSION";

    private static final int REQUEST_PERMISSION_CAMERA = 102;
    private static final int REQUEST_PICK_IMAGE = 100;
    private static final int REQUEST_CAPTURE_IMAGE = 101;

    /**
     * Delete a temporary file managed by {@link com.pspdfkit.document.sharing.DocumentSharingProvider}.
     *
     * @param context Application context.
     * @param uri     File to delete.
     * @return {@code true} if the file was deleted.
     */
    public static boolean deleteTemporaryFile(Context context, Uri uri) {
        return DocumentSharingProvider.deleteTemporaryFile(context, uri);
    }

    private Uri imageUri;
    /**
     * Minus one means no request is in flight; isWaitingForResult depends on this.
     */
    private int requestCode = -1;
    private Intent pendingIntent;
    private OnImagePickedListener listener;
    /**
     * Holds a result that arrived before any listener was set, so it can be handed over later.
     */
    private ActivityResult pendingResult;
    private boolean waitingForPermission;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            pendingIntent = savedInstanceState.getParcelable(STATE_PENDING_INTENT);
            // Restoring these after recreation lets a capture or permission request in progress
            // carry on.
            requestCode = savedInstanceState.getInt(STATE_REQUEST_CODE, -1);
            imageUri = savedInstanceState.getParcelable(STATE_IMAGE_URI);
            waitingForPermission = savedInstanceState.getBoolean(STATE_WAITING_FOR_PERMISSION);
        }

        // If we have a pending intent to launch, then request a permission.
        if (pendingIntent != null && checkPermissionForRequest(requestCode)) {
            // Permissions not needed or they are already granted, launch the request immediately.
            startActivityForResult(pendingIntent, requestCode);
            pendingIntent = null;
            waitingForPermission = false;
        }
    }

    /**
     * Sets the listener for image picker results and delivers a pending result, if there is one.
     */
    public void setOnImagePickedListener(OnImagePickedListener imagePickedListener) {
        this.listener = imagePickedListener;
        if (pendingResult != null) {
            // The pending result is delivered only once; after this it is cleared.
            handleActivityResult(pendingResult.requestCode, pendingResult.resultCode, pendingResult.data);
            pendingResult = null;
        }
    }

    /**
     * Starts an intent for picking an existing image with a builtin chooser intent.
     *
     * @param context         Application context.
     * @param fragmentManager Fragment manager.
     * @param tag             Tag used when adding this fragment to fragment manager.
     * @return {@code true} if launch was successful.
     */
    public boolean startImageGallery(
            Context context,
            FragmentManager fragmentManager,
            String tag) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        // Only open the image chooser if that makes sense.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = null;
        } else {
            // The empty title leaves the chooser's title to the system.
            intent = Intent.createChooser(intent, "");
        }

        return launchIntent(fragmentManager, tag, intent, REQUEST_PICK_IMAGE);
    }

    /**
     * Starts capturing an image with the camera.
     *
     * @param context         Application context.
     * @param fragmentManager Fragment manager.
     * @param tag             Tag used when adding this fragment to fragment manager.
     * @return {@code true} if launch was successful.
     */
    public boolean startImageCapture(
            Context context,
            FragmentManager fragmentManager,
            String tag) {
        boolean success = false;
        // This is called before any intent is built, so a provider that is not configured shows up
        // even on devices that have no camera app.
        DocumentSharingProvider.checkProviderConfiguration(context, "capturing images from camera");
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Only open the camera if that makes sense.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                intent = null;
            } else {
                // Create the File where the photo should go
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
                String imageFileName = "JPEG_" + timeStamp + "_";

                // The file name has a timestamp prefix to the second, e.g. JPEG_20240101_120000_
                // followed by whatever the provider adds.
                this.imageUri = DocumentSharingProvider.createTemporaryFile(context, imageFileName, ".jpg");
                if (this.imageUri != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, this.imageUri);
                } else {
                    intent = null;
                }
            }

            success = launchIntent(fragmentManager, tag, intent, REQUEST_CAPTURE_IMAGE);
        } catch (SecurityException e) {
            PdfLog.error(7, "PSPDFKit", e, "Failed to capture image due to security exception!", new Object[0]);
        }

        return success;
    }

    /**
     * Launches an intent after permission checks have been performed.
     */
    private boolean launchIntent(
            FragmentManager fragmentManager,
            String tag,
            final Intent intent,
            final int requestCode) {
        if (intent != null) {
            this.requestCode = requestCode;
            // While the fragment is detached, or the permission is still pending, the intent is
            // stored and launched later from onCreate or the permission callback.
            if (isAdded() && checkPermissionForRequest(requestCode)) {
                startActivityForResult(intent, requestCode);
            } else {
                this.pendingIntent = intent;
            }
            // If we don't have the fragment added yet, then add it and wait for an async permission request result.
            if (!isAdded()) {
                // Do not allow state loss as launching intent does not necessarily need to happen immediately.
                FragmentUtils.addFragment(fragmentManager, this, tag, false);
            }
            return true;
        }
        return false;
    }

    /**
     * Checks whether we can launch an intent with a give request code.
     *
     * @return {@code true} if the intent can be launched, {@code false} otherwise.
     */
    private boolean checkPermissionForRequest(int requestCode) {
        if (getContext() != null) {
            // Check & ask if we need permissions for the camera intent.
            if (requestCode == REQUEST_CAPTURE_IMAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The runtime request is made only when the manifest declares CAMERA; otherwise
                // the capture intent is launched with no permission step.
                if (isPermissionRequested(Manifest.permission.CAMERA) &&
                        ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_DENIED) {
                    // Request camera permission unless a request is already running.
                    if (!waitingForPermission) {
                        waitingForPermission = true;
                        requestPermissions(
                                new String[]{Manifest.permission.CAMERA},
                                REQUEST_PERMISSION_CAMERA);
                    }
                    // Returning false keeps the intent pending until onRequestPermissionsResult.
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private boolean isPermissionRequested(String permissionName) {
        if (getContext() != null) {
            try {
                PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), PackageManager.GET_PERMISSIONS);
                if (packageInfo.requestedPermissions != null) {
                    for (String permission : packageInfo.requestedPermissions) {
                        if (permissionName.equals(permission)) {
                            return true;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Ignore.
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This is cleared before the result is handled, so a later launch can ask for permission
        // again.
        waitingForPermission = false;

        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    pendingIntent != null) {
                startActivityForResult(pendingIntent, this.requestCode);
                pendingIntent = null;
            } else {
                // Sadly we have to guess the reason why we didn't get permissions.
                // If we should show a rationale, try to guess if user denied our request.
                if (listener != null) {
                    // Whether a rationale should be shown is used to tell a plain denial apart
                    // from a denial with "don't ask again".
                    if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        listener.onImagePickerCancelled();
                    } else {
                        listener.onImagePickerError(Activity.RESULT_CANCELED, null);
                        PdfLog.error(7, "PSPDFKit", "Failed to capture image due to denied camera permission!");
                    }
                }

                // We didn't take a photo, just finish the request.
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only consume the result we are currently waiting for.
        if (this.requestCode == requestCode) {
            handleActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (listener == null) {
            // The code is reset here, so the pending result is kept but isWaitingForResult reports
            // false.
            pendingResult = new ActivityResult(requestCode, resultCode, data);
            this.requestCode = -1;
        } else {
            if (requestCode == REQUEST_PICK_IMAGE) {
                // A successful result without data is reported as an error, not as a pick.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    listener.onImagePicked(data.getData());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    listener.onImagePickerCancelled();
                } else {
                    listener.onImagePickerError(resultCode, data);
                }

            } else if (requestCode == REQUEST_CAPTURE_IMAGE) {
                if (resultCode == Activity.RESULT_OK && imageUri != null) {
                    listener.onImagePicked(imageUri);
                    // Clearing the uri hands the file to the listener, so deleteCapturedImage will
                    // not remove it.
                    imageUri = null;
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    listener.onImagePickerCancelled();
                    deleteCapturedImage();
                } else {
                    listener.onImagePickerError(resultCode, data);
                    deleteCapturedImage();
                }
            }

            finish();
        }
    }

    private void deleteCapturedImage() {
        // Clean up captured image unless user decided to use it.
        if (imageUri != null) {
            deleteTemporaryFile(getContext(), imageUri);
        }
    }

    /**
     * Removes this fragment from fragment manager.
     */
    public void finish() {
        pendingIntent = null;
        requestCode = -1;

        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * @return {@code true} if waiting for image picked result or permission request result.
     */
    public boolean isWaitingForResult() {
        return requestCode != -1;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(STATE_PENDING_INTENT, pendingIntent);
        outState.putInt(STATE_REQUEST_CODE, requestCode);
        // The captured file's uri must survive recreation; the camera app writes to it while this
        // activity may be destroyed.
        outState.putParcelable(STATE_IMAGE_URI, imageUri);
        outState.putBoolean(STATE_WAITING_FOR_PERMISSION, waitingForPermission);
    }

    // In case the listener is not set when a result arrives we need to store a pending result.
    static class ActivityResult {
        final int requestCode;
        final int resultCode;
        final Intent data;

        ActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }
}
