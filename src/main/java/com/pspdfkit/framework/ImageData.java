package com.pspdfkit.framework;

/**
 * Encoded image data together with its dimensions.
 */
public final class ImageData {

    /** The data of the bitmap. */
    public final byte[] data;

    /** The width of the image. */
    public final int width;

    /** The height of the image. */
    public final int height;

    /**
     * The array is stored as passed.
     */
    ImageData(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

}
