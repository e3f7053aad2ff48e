package com.pspdfkit.ui;

/**
 * Colours and icons of the viewer's toolbar items, each in its normal and activated state.
 */
public interface PdfActivityToolbarApi {
    /**
     * The colours are colour ints and the icons are the ids passed to the setters. Share and print
     * have no activated variant.
     */
    int getToolbarIconsColor();

    int getToolbarIconsColorActivated();

    int getOutlineIcon();

    int getSearchIcon();

    int getThumbnailGridIcon();

    int getEditAnnotationsIcon();

    int getShareIcon();

    int getPrintIcon();

    int getOutlineIconActivated();

    int getSearchIconActivated();

    int getThumbnailGridIconActivated();

    int getEditAnnotationsIconActivated();

    /**
     * Each setter pairs with the getter of the same name.
     */
    void setToolbarIconsColor(int color);

    void setToolbarIconsColorActivated(int color);

    void setOutlineIcon(int iconId);

    void setSearchIcon(int iconId);

    void setThumbnailGridIcon(int iconId);

    void setEditAnnotationsIcon(int iconId);

    void setShareIcon(int iconId);

    void setPrintIcon(int iconId);

    void setOutlineIconActivated(int iconId);

    void setSearchIconActivated(int iconId);

    void setThumbnailGridIconActivated(int iconId);

    void setEditAnnotationsIconActivated(int iconId);
}
