package com.pspdfkit.framework;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Pool of render bitmaps: a bitmap given back is handed out again for the next request of the
 * same size instead of allocating a new one.
 */
public final class ResourceStore {
    /** Free bitmaps kept at most, in bytes; past this a given-back bitmap is left to the GC. */
    private static final int MAX_POOLED_BYTES = 16 * 1024 * 1024;

    private final ArrayList<Bitmap> pool = new ArrayList<>();
    private int pooledBytes;

    /**
     * A pooled ARGB_8888 bitmap of this size if there is one, else a new one. Its pixels are
     * whatever the last render left.
     */
    public synchronized Bitmap getBitmap(int width, int height) {
        // Searched from the end, so the most recently given-back bitmap of the size is reused
        // first.
        for (int i = pool.size() - 1; i >= 0; i--) {
            Bitmap bitmap = pool.get(i);
            if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
                pool.remove(i);
                // Its bytes leave the count whether it is handed out or dropped.
                pooledBytes -= bytes(bitmap);
                // Recycled by someone after it was given back: dropped.
                if (!bitmap.isRecycled()) {
                    return bitmap;
                }
            }
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public Bitmap obtainBitmap(int width, int height) {
        return getBitmap(width, height);
    }

    /**
     * Gives a bitmap back for reuse; the caller must not touch it afterwards. Null, recycled,
     * immutable and non-ARGB_8888 bitmaps and one already given back are ignored.
     */
    public synchronized void releaseBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable() || bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            return;
        }
        for (Bitmap pooled : pool) {
            if (pooled == bitmap) {
                return;
            }
        }
        // A bitmap that would push the pool past the limit is not kept.
        if (pooledBytes + bytes(bitmap) <= MAX_POOLED_BYTES) {
            pool.add(bitmap);
            pooledBytes += bytes(bitmap);
        }
    }

    /** Also right for a bitmap recycled meanwhile, whose byte count reads 0. */
    private static int bytes(Bitmap bitmap) {
        return bitmap.getWidth() * bitmap.getHeight() * 4;
    }

    public void recycleBitmap(Bitmap bitmap) {
        releaseBitmap(bitmap);
    }
}
