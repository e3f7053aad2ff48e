package com.pspdfkit.document;

/**
 * The page boxes a page can be measured by.
 */
public enum PdfBox {
    /**
     * getPageSize in PdfDocument measures pages by CROP_BOX.
     */
    CROP_BOX,
    MEDIA_BOX
}
