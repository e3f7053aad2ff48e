package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

public final class BitmapLoader {

    /**
     * The max image dimension for images created from content URIs.
     */
    private static final int MAX_IMAGE_DIMENSION = 2048;

    /**
     * PDF Image JPEG quality.
     */
    private static final int IMAGE_QUALITY = 99;

    /**
     * Blocking method to load the image data from the given {@link Uri}. Must not be called on the
     * main/UI thread.
     *
     * @param context {@link Context} used to access the content resolver that resolves the given {@code uri}.
     * @param uri {@link Uri} to convert into an {@link ImageData} instance.
     * @return {@link ImageData} instance with the image data from the given Uri. The {@link Bitmap}
     * will have been pre-scaled and will be JPEG compressed.
     * @throws IOException
     */
    public static ImageData loadImageData(final Context context,
                                          final Uri uri,
                                          int imageRotation) throws IOException {
        // Java's remainder keeps the sign, so -90 stays -90 and is still treated as a rotation.
        imageRotation %= 360;

        ImageInfo imageInfo = ImageInfo.fromUri(context, uri);

        int finalWidth = imageInfo.width;
        int finalHeight = imageInfo.height;

        byte[] bitmapData;

        // The original bytes are only reused for JPEGs that are within 2048 pixels on each side,
        // have normal EXIF orientation and need no extra rotation. Every other image is
        // re-encoded.
        if ("image/jpeg".equals(imageInfo.mimeType)
                && finalWidth == Math.min(MAX_IMAGE_DIMENSION, imageInfo.width)
                && finalHeight == Math.min(MAX_IMAGE_DIMENSION, imageInfo.height)
                && imageInfo.orientation == ExifInterface.ORIENTATION_NORMAL
                && imageRotation == 0) {
            // We can just copy the original image data.
            final InputStream imageInputStream = context.getContentResolver().openInputStream(uri);
            if (imageInputStream == null) {
                throw new IOException("Could not open image input stream: " + uri);
            }

            // Easy - just use the Uri data.
            try {
                bitmapData = ContentUriResolver.readStream(imageInputStream);
            } finally {
                imageInputStream.close();
            }
        } else {
            // We have to actually re-encode the bitmap.
            final Bitmap imageBitmap = BitmapLoader.decodeBitmap(context, uri, imageInfo);

            final Bitmap rotatedBitmap;
            if (imageRotation != 0) {
                final Matrix rotationMatrix = new Matrix();
                rotationMatrix.postRotate(imageRotation);

                // For 90 and 270 degrees, the rotated bitmap's width and height are swapped.
                rotatedBitmap = Bitmap.createBitmap(imageBitmap, 0, 0, imageBitmap.getWidth(), imageBitmap.getHeight(), rotationMatrix, true);
            } else {
                rotatedBitmap = imageBitmap;
            }
            finalWidth = rotatedBitmap.getWidth();
            finalHeight = rotatedBitmap.getHeight();

            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, stream);
            // Recycling happens after compress, because compress needs the pixels.
            rotatedBitmap.recycle();

            bitmapData = stream.toByteArray();
        }

        return new ImageData(bitmapData, finalWidth, finalHeight);
    }

    /**
     * Decodes a {@link Bitmap} from the given {@link Uri} while taking care of {@link ExifInterface}
     * orientation and pre-scaling the bitmap. The returned bitmap will have proper orientation and
     * will not exceed the max image dimension (if pre-scaling is necessary).
     *
     * Must not be called on the main/UI thread.
     *
     * @param context Context to open the input stream from.
     * @param uri Uri to open the input stream of.
     * @param imageInfo Pre-calculated image info.
     * @return Decoded bitmap with proper orientation.
     */
    public static Bitmap decodeBitmap(final Context context, final Uri uri, ImageInfo imageInfo) throws IOException {
        final Bitmap theBitmap;

        if (imageInfo == null) {
            imageInfo = ImageInfo.fromUri(context, uri);
        }

        final InputStream imageInputStream = context.getContentResolver().openInputStream(uri);
        if (imageInputStream == null) {
            throw new IOException("Could not open image input stream: " + uri);
        }

        int finalWidth = imageInfo.width;
        int finalHeight = imageInfo.height;

        finalWidth = Math.min(MAX_IMAGE_DIMENSION, finalWidth);
        finalHeight = Math.min(MAX_IMAGE_DIMENSION, finalHeight);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // For example, a 5000 by 3000 image has ratios 2.45 and 1.47. Both are rounded up, and the
        // larger ceiling, 3, is used.
        int sampleSize = (int) Math.max(Math.ceil(((float)imageInfo.width) / finalWidth), Math.ceil(((float)imageInfo.height) / finalHeight));
        final int supportedSampleSize = Integer.highestOneBit(sampleSize);
        // Rounds up to a power of two: 3 becomes 4, and 4 stays 4. The decoded bitmap is therefore
        // never larger than the target.
        options.inSampleSize = supportedSampleSize == sampleSize ? sampleSize : supportedSampleSize * 2;

        try {
            theBitmap = BitmapFactory.decodeStream(imageInputStream, null, options);
        } finally {
            imageInputStream.close();
        }
        if (theBitmap == null) {
            throw new IOException("Could not decode image: " + uri);
        }

        final int originalWidth = theBitmap.getWidth();
        final int originalHeight = theBitmap.getHeight();

        finalWidth = Math.min(originalWidth, finalWidth);
        finalHeight = Math.min(originalHeight, finalHeight);

        if (originalWidth != finalWidth || originalHeight != finalHeight) {
            // we need to scale the bitmap down and do exif transformations at once
            final Matrix matrix = new Matrix();
            final RectF sourceRect = new RectF(0, 0, originalWidth, originalHeight);
            final RectF targetRect = new RectF(0, 0, finalWidth, finalHeight);
            // CENTER keeps the aspect ratio when scaling down to the limit.
            matrix.setRectToRect(sourceRect, targetRect, Matrix.ScaleToFit.CENTER);
            applyExifOrientation(matrix, imageInfo.orientation);

            return Bitmap.createBitmap(theBitmap, 0, 0, originalWidth, originalHeight, matrix, true);
        } else {
            // just rotate the bitmap if necessary
            if (imageInfo.orientation != ExifInterface.ORIENTATION_UNDEFINED) {
                // apply the exif orientation to the bitmap
                final Matrix matrix = new Matrix();
                applyExifOrientation(matrix, imageInfo.orientation);
                return Bitmap.createBitmap(theBitmap, 0, 0, originalWidth, originalHeight, matrix, true);
            } else {
                // no rotation needed no scaling needed
                return theBitmap;
            }
        }

    }

    /**
     * Applies the exif orientation to a given matrix. This will apply the necessary transformations
     * according to the specified {@link ExifInterface} orientation.
     *
     * @param matrix Matrix to change.
     * @param exifOrientation Exif orientation to apply.
     */
    private static void applyExifOrientation(Matrix matrix, int exifOrientation) {
        // Transpose and transverse are expressed as a rotation followed by a horizontal flip.
        // Values not handled here leave the matrix unchanged.
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: {
                matrix.postScale(-1, 1);
                break;
            }
            case ExifInterface.ORIENTATION_FLIP_VERTICAL: {
                matrix.postScale(1, -1);
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_180: {
                matrix.postRotate(180);
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_270: {
                matrix.postRotate(270);
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_90: {
                matrix.postRotate(90);
                break;
            }
            case ExifInterface.ORIENTATION_TRANSPOSE: {
                matrix.postRotate(90);
                matrix.postScale(-1, 1);
                break;
            }
            case ExifInterface.ORIENTATION_TRANSVERSE: {
                matrix.postRotate(270);
                matrix.postScale(-1, 1);
                break;
            }
        }
    }

    /**
     * Callable that runs loadImageData with the captured context, uri and rotation. It blocks and
     * throws IOException.
     */
    static final class ImageDataLoader implements Callable {
        final Context context;

        final int imageRotationDegrees;

        final Uri uri;

        ImageDataLoader(Context context, Uri uri, int imageRotationDegrees) {
            this.context = context;
            this.uri = uri;
            this.imageRotationDegrees = imageRotationDegrees;
        }

        @Override
        public final Object call() throws IOException {
            return BitmapLoader.loadImageData(this.context, this.uri, this.imageRotationDegrees);
        }
    }
}
