/*
 * Builds and refreshes the options menu of a PDF viewing activity. The constructor reads icon
 * colors and drawable ids from the theme and loads the drawables once. onPrepareOptionsMenu
 * rebuilds the items from the activity configuration and the current document, enabling or dimming
 * each one. onOptionsItemSelected forwards a tap to the ActivityMenuListener. updateMenuIcons
 * tints each item and swaps between its normal and activated drawable according to the stored
 * ActiveViewComponent; every icon setter and color setter reruns it. hideMenu and showMenu flip a
 * flag and ask the activity to rebuild its menu, so the flag only takes effect on the next
 * preparation.
 */
package com.pspdfkit.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import com.pspdfkit.R;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.DocumentPermission;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.printing.DocumentPrintManager;
import com.pspdfkit.framework.AccessibilityUtils;
import com.pspdfkit.framework.SdkGlobals;
import com.pspdfkit.framework.ViewUtils;

import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Keeps the menu items and their icon state, and implements the PdfActivityToolbarApi getters and
 * setters for icon colors and drawables.
 */
public class PdfActivityMenuManager implements PdfActivityToolbarApi {

    /**
     * Item ids used both when adding items in onPrepareOptionsMenu and when matching the selected
     * item in onOptionsItemSelected.
     */
    public static final int MENU_OPTION_THUMBNAIL_GRID = R.id.pspdf__menu_option_thumbnail_grid;
    public static final int MENU_OPTION_SEARCH = R.id.pspdf__menu_option_search;
    public static final int MENU_OPTION_OUTLINE = R.id.pspdf__menu_option_outline;
    public static final int MENU_OPTION_EDIT_ANNOTATIONS = R.id.pspdf__menu_option_edit_annotations;
    public static final int MENU_OPTION_SHARE = R.id.pspdf__menu_option_share;

    /* package */ interface ActivityMenuListener {
        public void toggleView(PSPDFKitViews.Type viewType);

        /**
         * Variant with an animation duration; onOptionsItemSelected uses it for search and passes
         * either 300 or 0.
         */
        public void toggleView(PSPDFKitViews.Type viewType, long animationDuration);

        public void toggleAnnotationCreationMode();

        public void showSharingMenu();
    }

    /**
     * Indicates which component is currently being presented to the user instead of the PDF view.
     */
    /* package */ enum ActiveViewComponent {
        /**
         * NONE means no component is shown, so no menu icon is drawn in its activated form.
         */
        NONE, THUMBNAIL_GRID, SEARCH, OUTLINE, ANNOTATION_CREATION_TOOLBAR
    }

    /**
     * Reference to the parent activity that we need in order to access resources and managers.
     */
    private final Activity owner;
    /**
     * The callback receiver for the menu.
     */
    private final ActivityMenuListener listener;
    /**
     * The activity configuration.
     */
    private final PdfActivityConfiguration activityConfiguration;

    /**
     * Menu items that can change states and we need to access later.
     */
    private MenuItem miThumbnailGrid, miEditAnnotations, miSearch, miOutline, miShare;

    /**
     * Defines if the menu should be displayed.
     */
    private boolean showingMenu = true;

    /**
     * Color ints and drawable resource ids taken from the theme in the constructor. The id fields
     * are what the getters return; the icon setters replace only the matching Drawable field and
     * leave these ids unchanged.
     */
    private int iconsColor;
    private int outlineIcon;
    private int searchIcon;
    private int thumbnailGridIcon;
    private int editAnnotationsIcon;
    private int shareIcon;
    private int printIcon;
    private int iconsColorActivated;
    private int outlineIconActivated;
    private int searchIconActivated;
    private int thumbnailGridIconActivated;
    private int editAnnotationsIconActivated;

    /**
     * Drawable objects handed to the menu items. onPrepareOptionsMenu changes their alpha and
     * updateMenuIconState tints them, in place on these instances.
     */
    private Drawable thumbnailGridIconDrawable;
    private Drawable thumbnailGridIconActivatedDrawable;
    private Drawable outlineIconDrawable;
    private Drawable outlineIconActivatedDrawable;
    private Drawable searchIconDrawable;
    private Drawable searchIconActivatedDrawable;
    private Drawable editAnnotationsIconDrawable;
    private Drawable editAnnotationsIconActivatedDrawable;
    private Drawable shareIconDrawable;
    private Drawable printIconDrawable;

    /**
     * Tracks which view component is currently being shown. Used to set the correct activated state for the menu icons.
     */
    private ActiveViewComponent lastActiveViewComponent = ActiveViewComponent.NONE;

    /**
     * Resolves the theme styling, loads every drawable, then runs an icon update before any menu
     * exists.
     */
    public PdfActivityMenuManager(Activity owningActivity, ActivityMenuListener listener, PdfActivityConfiguration activityConfiguration) {
        this.owner = owningActivity;
        this.listener = listener;
        this.activityConfiguration = activityConfiguration;

        // Initialize the icon styles.
        final TypedArray colors = owningActivity.getTheme().obtainStyledAttributes(
                null,
                R.styleable.pspdf__ActionBarIcons,
                R.attr.pspdf__actionBarIconsStyle,
                R.style.pspdf__ActionBarIcons);
        // Each lookup falls back to a built-in value when the theme leaves the attribute unset;
        // both colors fall back to white.
        iconsColor = colors.getColor(R.styleable.pspdf__ActionBarIcons_pspdf__iconsColor, ContextCompat.getColor(owningActivity, R.color.pspdf__color_white));
        outlineIcon = colors.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__outlineIcon, R.drawable.pspdf__ic_outline);
        searchIcon = colors.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__searchIcon, R.drawable.pspdf__ic_search);
        thumbnailGridIcon = colors.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__gridIcon, R.drawable.pspdf__ic_thumbnails);
        editAnnotationsIcon = colors.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__editAnnotationsIcon, R.drawable.pspdf__ic_edit_annotations);
        shareIcon = colors.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__shareIcon, R.drawable.pspdf__ic_share);
        printIcon = colors.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__printIcon, R.drawable.pspdf__ic_print);
        iconsColorActivated = colors.getColor(R.styleable.pspdf__ActionBarIcons_pspdf__iconsColorActivated, ContextCompat.getColor(owningActivity, R.color.pspdf__color_white));
        outlineIconActivated = colors.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__outlineIconActivated, R.drawable.pspdf__ic_outline);
        searchIconActivated = colors.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__searchIconActivated, R.drawable.pspdf__ic_search);
        // Only the thumbnail grid has a distinct default activated drawable; the other activated
        // defaults are the same resources as their normal icons.
        thumbnailGridIconActivated = colors.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__gridIconActivated, R.drawable.pspdf__ic_thumbnails_active);
        editAnnotationsIconActivated = colors.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__editAnnotationsIconActivated, R.drawable.pspdf__ic_edit_annotations);
        // The TypedArray is recycled only after every attribute has been read from it; reading
        // afterwards is not allowed.
        colors.recycle();

        //load all the current drawables
        thumbnailGridIconDrawable = ViewUtils.getDrawable(owner, thumbnailGridIcon);
        thumbnailGridIconActivatedDrawable = ViewUtils.getDrawable(owner, thumbnailGridIconActivated);
        outlineIconDrawable = ViewUtils.getDrawable(owner, outlineIcon);
        outlineIconActivatedDrawable = ViewUtils.getDrawable(owner, outlineIconActivated);
        searchIconDrawable = ViewUtils.getDrawable(owner, searchIcon);
        searchIconActivatedDrawable = ViewUtils.getDrawable(owner, searchIconActivated);
        editAnnotationsIconDrawable = ViewUtils.getDrawable(owner, editAnnotationsIcon);
        editAnnotationsIconActivatedDrawable = ViewUtils.getDrawable(owner, editAnnotationsIconActivated);
        shareIconDrawable = ViewUtils.getDrawable(owner, shareIcon);
        printIconDrawable = ViewUtils.getDrawable(owner, printIcon);

        // Update icon colors.
        updateMenuIcons();
    }

    /**
     * Called when the activity's options menu should be created or updated.
     */
    @SuppressLint("AlwaysShowAction")
    public boolean onPrepareOptionsMenu(final Menu menu, PdfDocument document) {
        boolean handled = false;
        // Reinitialise menu entries.
        menu.clear();

        // When the menu is hidden, nothing is added and the method returns false with an empty
        // menu.
        if (showingMenu) {

            // Add to the menu depending on the activity configuration.
            if (SdkGlobals.getSessionStore().canEditAnnotations(activityConfiguration.getConfiguration())) {
                miEditAnnotations = menu.add(
                        Menu.NONE, MENU_OPTION_EDIT_ANNOTATIONS, Menu.NONE,
                        (AccessibilityUtils.getString(owner, R.string.pspdf__annotations, null)));
                // Editing is enabled only when a document is loaded and grants
                // ANNOTATIONS_AND_FORMS. Otherwise the drawable is dimmed to half alpha (128 of
                // 255) and the item is disabled.
                boolean enableEditAnnotations = (document != null && document.hasPermission(DocumentPermission.ANNOTATIONS_AND_FORMS));
                if (editAnnotationsIconDrawable != null) {
                    editAnnotationsIconDrawable.setAlpha(enableEditAnnotations ? 255 : 128);
                }
                if (miEditAnnotations != null) {
                    miEditAnnotations.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    miEditAnnotations.setEnabled(enableEditAnnotations);
                }
                handled = true;
            }
            if (activityConfiguration.isOutlineEnabled()
                    || activityConfiguration.isAnnotationListEnabled()
                    || activityConfiguration.isBookmarkListEnabled()) {
                miOutline = menu.add(
                        Menu.NONE, MENU_OPTION_OUTLINE, Menu.NONE,
                        (AccessibilityUtils.getString(owner, R.string.pspdf__activity_menu_outline, null)));
                // This flag is true when there is no document, but outlineEnabled below still
                // requires a document. As a result, a null document always disables the item.
                boolean documentHasNonEmptyOutline = document == null || !document.getInternal().outline.isEmpty();
                // The item is enabled when a document is loaded and it has outline entries, or
                // when the annotation list or bookmark list is enabled. Example: a loaded document
                // with an empty outline and both lists disabled gives false, so the item is
                // disabled and gets the "no outline" title.
                boolean outlineEnabled = document != null && (documentHasNonEmptyOutline || activityConfiguration.isAnnotationListEnabled() || activityConfiguration.isBookmarkListEnabled());
                if (outlineIconDrawable != null) {
                    outlineIconDrawable.setAlpha(outlineEnabled ? 255 : 128);
                }
                if (miOutline != null) {
                    if (!outlineEnabled) {
                        miOutline.setTitle(R.string.pspdf__activity_menu_no_outline);
                    }
                    miOutline.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    miOutline.setEnabled(outlineEnabled);
                }
                handled = true;
            }
            if (activityConfiguration.isSearchEnabled()) {
                miSearch = menu.add(
                        Menu.NONE, MENU_OPTION_SEARCH, Menu.NONE,
                        (AccessibilityUtils.getString(owner, R.string.pspdf__activity_menu_search, null)));
                // Search needs only a loaded document.
                boolean searchEnabled = document != null;
                if (searchIconDrawable != null) {
                    searchIconDrawable.setAlpha(searchEnabled ? 255 : 128);
                }
                if (miSearch != null) {
                    miSearch.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    miSearch.setEnabled(searchEnabled);
                }
                handled = true;
            }
            // A single item serves both sharing and printing. It is added when either feature is
            // available, and updateMenuIcons picks the share or the print drawable for it.
            if (activityConfiguration.isShareEnabled() || DocumentPrintManager.get().isPrintingAvailable(activityConfiguration)) {
                miShare = menu.add(
                        Menu.NONE, MENU_OPTION_SHARE, Menu.NONE,
                        (AccessibilityUtils.getString(owner, R.string.pspdf__share, null)));
                if (miShare != null) {
                    boolean shareEnabledResult = document != null;
                    // The result starts as "document loaded". If sharing is off, the item exists
                    // only for printing, so the print manager's per-document check decides
                    // instead.
                    if (shareEnabledResult && !activityConfiguration.isShareEnabled()) {
                        if (DocumentPrintManager.get().isPrintingAvailable(activityConfiguration)) {
                            shareEnabledResult = DocumentPrintManager.get().isPrintingEnabled(activityConfiguration, document);
                        }
                    }
                    miShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    miShare.setEnabled(shareEnabledResult);
                    // Both drawables get the same alpha because either one may become this item's
                    // icon, depending on isShareEnabled.
                    if (shareIconDrawable != null) {
                        shareIconDrawable.setAlpha(shareEnabledResult ? 255 : 128);
                    }
                    if (printIconDrawable != null) {
                        printIconDrawable.setAlpha(shareEnabledResult ? 255 : 128);
                    }
                }

            }
            if (activityConfiguration.isThumbnailGridEnabled()) {
                miThumbnailGrid = menu.add(
                        Menu.NONE, MENU_OPTION_THUMBNAIL_GRID, Menu.NONE,
                        (AccessibilityUtils.getString(owner, R.string.pspdf__activity_menu_pagegrid, null)));
                // The thumbnail grid, like search, needs only a loaded document.
                boolean gridEnabled = document != null;
                if (thumbnailGridIconDrawable != null) {
                    thumbnailGridIconDrawable.setAlpha(gridEnabled ? 255 : 128);
                }
                if (miThumbnailGrid != null) {
                    miThumbnailGrid.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    miThumbnailGrid.setEnabled(gridEnabled);
                }
                handled = true;
            }
        }
        // True when at least one branch that sets the flag added an item.
        return handled;
    }

    /**
     * Callback for menu entries.
     *
     * @param item The selected menu entry.
     * @return True if a view was toggled, false otherwise.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Maps the selected item id to a listener call; ids that do not belong to this menu fall
        // through and return false.
        int selectedItemId = item.getItemId();
        boolean result = true;
        if (selectedItemId == MENU_OPTION_THUMBNAIL_GRID) {
            listener.toggleView(PSPDFKitViews.Type.VIEW_THUMBNAIL_GRID);
        } else if (selectedItemId == MENU_OPTION_SEARCH) {
            // The toggle is animated for 300 when the configuration's search type equals 1, and
            // runs without animation otherwise.
            listener.toggleView(PSPDFKitViews.Type.VIEW_SEARCH, activityConfiguration.getSearchType() == 1 ? 300 : 0);
        } else if (selectedItemId == MENU_OPTION_OUTLINE) {
            listener.toggleView(PSPDFKitViews.Type.VIEW_OUTLINE);
        } else if (selectedItemId == MENU_OPTION_EDIT_ANNOTATIONS) {
            listener.toggleAnnotationCreationMode();
            // This branch and the share branch call the listener but report false, so only the
            // three toggleView branches return true.
            result = false;
        } else if (selectedItemId == MENU_OPTION_SHARE) {
            listener.showSharingMenu();
            result = false;
        } else {
            // The event was not handled.
            result = false;
        }
        return result;
    }

    /**
     * Returns the current normal color, either from the theme or from the last
     * setToolbarIconsColor call.
     */
    @Override
    public int getToolbarIconsColor() {
        return iconsColor;
    }

    @Override
    public int getToolbarIconsColorActivated() {
        return iconsColorActivated;
    }

    /**
     * Returns the id resolved from the theme in the constructor, even after setOutlineIcon has
     * installed a different drawable.
     */
    @Override
    public int getOutlineIcon() {
        return outlineIcon;
    }

    @Override
    public int getSearchIcon() {
        return searchIcon;
    }

    @Override
    public int getThumbnailGridIcon() {
        return thumbnailGridIcon;
    }

    @Override
    public int getEditAnnotationsIcon() {
        return editAnnotationsIcon;
    }

    @Override
    public int getShareIcon() {
        return shareIcon;
    }

    @Override
    public int getPrintIcon() {
        return printIcon;
    }

    @Override
    public int getOutlineIconActivated() {
        return outlineIconActivated;
    }

    @Override
    public int getSearchIconActivated() {
        return searchIconActivated;
    }

    @Override
    public int getThumbnailGridIconActivated() {
        return thumbnailGridIconActivated;
    }

    @Override
    public int getEditAnnotationsIconActivated() {
        return editAnnotationsIconActivated;
    }

    /**
     * Each color setter stores the value and reapplies the tints at once, keeping whichever
     * component is currently active.
     */
    @Override
    public void setToolbarIconsColor(int color) {
        iconsColor = color;
        updateMenuIcons();
    }

    @Override
    public void setToolbarIconsColorActivated(int color) {
        iconsColorActivated = color;
        updateMenuIcons();
    }

    @Override
    public void setOutlineIcon(int iconId) {
        // Loads the new drawable from the given resource id and replaces the held one. The update
        // that follows puts it on the existing item, if there is one.
        outlineIconDrawable = ViewUtils.getDrawable(owner, iconId);
        updateMenuIcons();
    }

    @Override
    public void setSearchIcon(int iconId) {
        searchIconDrawable = ViewUtils.getDrawable(owner, iconId);
        updateMenuIcons();
    }

    @Override
    public void setThumbnailGridIcon(int iconId) {
        thumbnailGridIconDrawable = ViewUtils.getDrawable(owner, iconId);
        updateMenuIcons();
    }

    @Override
    public void setEditAnnotationsIcon(int iconId) {
        editAnnotationsIconDrawable = ViewUtils.getDrawable(owner, iconId);
        updateMenuIcons();
    }

    @Override
    public void setShareIcon(int iconId) {
        shareIconDrawable = ViewUtils.getDrawable(owner, iconId);
        updateMenuIcons();
    }

    @Override
    public void setPrintIcon(int iconId) {
        printIconDrawable = ViewUtils.getDrawable(owner, iconId);
        updateMenuIcons();
    }

    @Override
    public void setOutlineIconActivated(int iconId) {
        outlineIconActivatedDrawable = ViewUtils.getDrawable(owner, iconId);
        updateMenuIcons();
    }

    @Override
    public void setSearchIconActivated(int iconId) {
        searchIconActivatedDrawable = ViewUtils.getDrawable(owner, iconId);
        updateMenuIcons();
    }

    @Override
    public void setThumbnailGridIconActivated(int iconId) {
        thumbnailGridIconActivatedDrawable = ViewUtils.getDrawable(owner, iconId);
        updateMenuIcons();
    }

    @Override
    public void setEditAnnotationsIconActivated(int iconId) {
        editAnnotationsIconActivatedDrawable = ViewUtils.getDrawable(owner, iconId);
        updateMenuIcons();
    }

    /**
     * Repeats the last known active component, so a setter call does not reset an activated icon
     * to its normal form.
     */
    private void updateMenuIcons() {
        updateMenuIcons(lastActiveViewComponent);
    }

    /**
     * Updates all menu item icons depending on the currently selected set.
     *
     * @param currentActiveViewComponent The currently active view component.
     */
    /* package */ void updateMenuIcons(ActiveViewComponent currentActiveViewComponent) {
        // Stored so that later refreshes without an argument keep the same activated item.
        lastActiveViewComponent = currentActiveViewComponent;
        updateMenuIconState(miOutline, currentActiveViewComponent == ActiveViewComponent.OUTLINE, iconsColor, iconsColorActivated, outlineIconDrawable, outlineIconActivatedDrawable);
        updateMenuIconState(miSearch, currentActiveViewComponent == ActiveViewComponent.SEARCH, iconsColor, iconsColorActivated, searchIconDrawable, searchIconActivatedDrawable);
        updateMenuIconState(miThumbnailGrid, currentActiveViewComponent == ActiveViewComponent.THUMBNAIL_GRID, iconsColor, iconsColorActivated, thumbnailGridIconDrawable, thumbnailGridIconActivatedDrawable);
        updateMenuIconState(miEditAnnotations, currentActiveViewComponent == ActiveViewComponent.ANNOTATION_CREATION_TOOLBAR, iconsColor, iconsColorActivated, editAnnotationsIconDrawable, editAnnotationsIconActivatedDrawable);
        // Share is never activated and has no activated drawable. Its icon is the share drawable
        // when sharing is enabled, and otherwise the print drawable.
        updateMenuIconState(miShare, false, iconsColor, iconsColorActivated, activityConfiguration.isShareEnabled() ? shareIconDrawable : printIconDrawable, null);
    }

    /**
     * Updates menu item state and color.
     *
     * @param menuItem                  Item to be changed.
     * @param activated                 True if the menu item should be in "activate" state, false otherwise.
     * @param iconsColor                Color for the icon when it is in normal state.
     * @param iconsColorActivated       Color for the icon when it is in activated state.
     * @param iconDrawable              Drawable to be used while in normal mode.
     * @param iconActivatedDrawable     Drawable to be used while in activated mode.
     */
    private void updateMenuIconState(MenuItem menuItem, boolean activated, int iconsColor, int iconsColorActivated, Drawable iconDrawable, Drawable iconActivatedDrawable) {
        // A null item means the menu has not yet been prepared since construction, or that this
        // feature's item was never added; nothing happens then.
        if (menuItem != null) {
            // If the item is activated but no activated drawable exists, it falls through to the
            // normal drawable tinted with the normal color.
            if (activated && iconActivatedDrawable != null) {
                DrawableCompat.setTint(iconActivatedDrawable, iconsColorActivated);
                menuItem.setIcon(iconActivatedDrawable);
            } else {
                if (iconDrawable != null) {
                    DrawableCompat.setTint(iconDrawable, iconsColor);
                }
                // The icon is set even when the drawable is null.
                menuItem.setIcon(iconDrawable);
            }
        }
    }

    /**
     * Update the menu state to be hidden.
     */
    /* package */ void hideMenu() {
        // Only the flag changes here; invalidating makes the activity prepare its menu again,
        // which is when onPrepareOptionsMenu sees the flag and leaves the menu empty.
        showingMenu = false;
        owner.invalidateOptionsMenu();
    }

    /**
     * Update the menu state to be shown.
     */
    /* package */ void showMenu() {
        // Restores the flag and invalidates, so the next preparation adds the configured items
        // again.
        showingMenu = true;
        owner.invalidateOptionsMenu();
    }
}
