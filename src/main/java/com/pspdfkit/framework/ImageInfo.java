package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image's size, type and EXIF orientation, read without decoding its pixels. The orientation is
 * read where the image is a JPEG file; otherwise it is undefined.
 */
public final class ImageInfo {
    public final int width;
    public final int height;
    public final String mimeType;
    public final int orientation;

    private ImageInfo(int width, int height, String mimeType, int orientation) {
        this.width = width;
        this.height = height;
        this.mimeType = mimeType;
        this.orientation = orientation;
    }

    public static ImageInfo fromUri(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        // A null stream becomes an IOException, so callers have one failure path.
        if (in == null) {
            throw new IOException("Could not open image input stream: " + uri);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With bounds only, the decoder fills outWidth, outHeight and outMimeType but allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            // The stream is closed even when decoding throws.
            in.close();
        }
        int orientation = ExifInterface.ORIENTATION_UNDEFINED;
        String path = ContentUriResolver.resolveFilePath(context, uri);
        // EXIF is read from a file path, so only JPEGs that resolve to a file get an orientation.
        // A JPEG with no orientation tag gets NORMAL.
        if (path != null && "image/jpeg".equals(options.outMimeType)) {
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        // The size is as stored, before any EXIF rotation. It is -1 where the image couldn't be
        // decoded.
        return new ImageInfo(options.outWidth, options.outHeight, options.outMimeType, orientation);
    }
}
