package com.pspdfkit.framework;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import com.pspdfkit.document.PdfDocument;

/**
 * Base class for a tab view.
 *
 * @param <T> The item type shown by this tab.
 */
public abstract class BaseTabView<T> extends LinearLayout {

    /**
     * Callback set through {@link BaseTabView#setCallback(HideCallback)} for close functionality.
     */
    public interface HideCallback {

        void hide();
    }

    /**
     * Listener that is notified when an item of a tab was tapped.
     *
     * @param <T> The item type shown by this tab.
     */
    public interface ItemTapListener<T> {

        void onItemTapped(final BaseTabView<T> tabView, final T tabItem);
    }

    /** Callback used to hide the hosting view. */
    @Nullable protected HideCallback callback;


    /**
     * Tabs stack their content vertically; subclasses rely on this orientation set before any
     * child is added.
     */
    public BaseTabView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * Implement this method to load your content into the view.
     * @param styleDef the styling information.
     */
    public abstract void loadContent(OutlineViewStyle styleDef);

    public abstract void setDocument(PdfDocument document);

    public abstract void reset();

    public abstract void recycle();

    public abstract String getTitle();

    public abstract int getTabButtonId();

    /**
     * A null callback is allowed; subclasses read the protected field and must check it before
     * calling hide.
     */
    public void setCallback(@Nullable HideCallback callback) { this.callback = callback; }
}
