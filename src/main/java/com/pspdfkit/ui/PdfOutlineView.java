package com.pspdfkit.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.framework.AnnotationListView;
import com.pspdfkit.framework.BaseTabView;
import com.pspdfkit.framework.BookmarksTabView;
import com.pspdfkit.framework.OutlineTabView;
import com.pspdfkit.framework.OutlineViewStyle;
import com.pspdfkit.framework.views.utils.OutlinePagerTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * The outline view over the activity's document: a page for each list that the configuration
 * enables (the document's outline, its bookmarks) and a bar with a button for each page.
 */
public class PdfOutlineView extends LinearLayout {

    /**
     * The outline view's pages; each names its tab button's id.
     */
    public static final class OutlinePagerAdapter extends PagerAdapter {
        /**
         * The same list the outline view fills, not a copy; a tab added after the pager is set
         * needs notifyDataSetChanged.
         */
        private final List<BaseTabView<?>> tabs;

        OutlinePagerAdapter(List<BaseTabView<?>> tabs) {
            this.tabs = tabs;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getTitle();
        }

        public int getItemTabButtonId(int position) {
            return tabs.get(position).getTabButtonId();
        }

        /**
         * Each page is the tab view itself, so the returned object is the view and
         * isViewFromObject compares identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(tabs.get(position));
            return tabs.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private final List<BaseTabView<?>> tabs = new ArrayList<>();

    /**
     * The activity's document is loaded; a tap on an entry shows its page in the activity and
     * closes the view through the callback.
     */
    public PdfOutlineView(final PdfActivity activity, final BaseTabView.HideCallback hideCallback) {
        super(activity);
        setOrientation(VERTICAL);
        inflate(activity, R.layout.pspdf__outline_view, this);
        OutlineViewStyle style = new OutlineViewStyle(activity);
        setBackgroundColor(style.backgroundColor);
        // Touches stay with the view and do not reach the document under it.
        setClickable(true);
        PdfActivityConfiguration configuration = activity.getConfiguration();
        // Tabs appear in this order: outline, bookmarks, then annotations. With none enabled the
        // pager has no pages.
        if (configuration.isOutlineEnabled()) {
            tabs.add(new OutlineTabView(activity, activity));
        }
        if (configuration.isBookmarkListEnabled()) {
            tabs.add(new BookmarksTabView(activity, activity));
        }
        if (configuration.isAnnotationListEnabled()) {
            AnnotationListView annotations = new AnnotationListView(activity, configuration.getConfiguration());
            annotations.setOnAnnotationTapListener(new AnnotationListView.OnAnnotationTapListener() {
                @Override
                public void onAnnotationTapped(Annotation annotation) {
                    // The page is set before hiding, so the view closes onto the tapped
                    // annotation's page.
                    activity.setPageIndex(annotation.getPageIndex());
                    hideCallback.hide();
                }
            });
            tabs.add(annotations);
        }
        // Every tab gets the shared hide callback, the activity's document and the style before
        // the pager shows it.
        for (BaseTabView<?> tab : tabs) {
            tab.setCallback(hideCallback);
            tab.setDocument(activity.getDocument());
            tab.loadContent(style);
        }
        ViewPager pager = findViewById(R.id.pspdf__outline_pager);
        pager.setAdapter(new OutlinePagerAdapter(tabs));
        OutlinePagerTabView tabBar = findViewById(R.id.pspdf__outline_pager_tabs);
        tabBar.setViewPager(pager);
        tabBar.setTabIndicatorColor(style.tabIndicatorColor);
    }

    /**
     * isShown is also false when an ancestor is hidden or the view is detached, not only when this
     * view is gone.
     */
    public boolean isDisplayed() {
        return isShown();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Each tab is reset on hide, so the next show starts from the tabs' reset state.
     */
    public void hide() {
        setVisibility(GONE);
        for (BaseTabView<?> tab : tabs) {
            tab.reset();
        }
    }
}
