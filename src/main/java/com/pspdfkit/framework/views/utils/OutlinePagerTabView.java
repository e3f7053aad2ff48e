/*
 * Builds a row of tab buttons, one per page of an outline ViewPager, plus an indicator strip that
 * tracks scrolling. setViewPager clears old buttons, hands the pager to the indicator and
 * registers it as page-change listener, then adds one equal-width button per adapter page whose
 * click selects that page. A pager whose adapter is not a PdfOutlineView.OutlinePagerAdapter gets
 * an empty bar.
 */
package com.pspdfkit.framework.views.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pspdfkit.R;
import com.pspdfkit.framework.ViewUtils;
import com.pspdfkit.ui.PdfOutlineView;

import java.util.Locale;

import android.support.v4.content.ContextCompat;

/**
 * A view containing buttons for switching pages inside the outline overlay.
 */
public class OutlinePagerTabView extends FrameLayout {

    private LinearLayout buttonsBar;
    private ViewPagerTabIndicator tabIndicator;

    public OutlinePagerTabView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as root attaches the layout as children, so both lookups search the
        // inflated hierarchy and need both ids present in it.
        View inflatedView = inflate(getContext(), R.layout.pspdf__view_pager_tab_view, this);
        this.buttonsBar = (LinearLayout)inflatedView.findViewById(R.id.pspdf__view_pager_tab_buttons_bar);
        this.tabIndicator = (ViewPagerTabIndicator)inflatedView.findViewById(R.id.pspdf__view_pager_tab_indicator);
    }

    /**
     * Set a ViewPager to "control" with this PagerTabView.
     * @param viewPager The ViewPager to set
     */
    public final void setViewPager(final ViewPager viewPager) {
        // Cleared first so a repeated call replaces buttons rather than appending, even when the
        // new adapter type does not match.
        buttonsBar.removeAllViews();
        if (viewPager.getAdapter() instanceof PdfOutlineView.OutlinePagerAdapter) {
            PdfOutlineView.OutlinePagerAdapter adapter = (PdfOutlineView.OutlinePagerAdapter)viewPager.getAdapter();
            if (adapter == null) {
                return;
            }

            // The indicator reads the pager in onDraw for the page count; invalidate draws it now
            // instead of waiting for a scroll.
            tabIndicator.viewPager = viewPager;
            viewPager.addOnPageChangeListener(tabIndicator);
            tabIndicator.invalidate();

            int paddingPx = ViewUtils.dpToPx(getContext(), 4);
            for (int i = 0, count = adapter.getCount(); i < count; i++) {
                final int tabIndex = i;
                Button button = new Button(getContext());
                // Zero width with weight 1 gives every button an equal share of the bar, matching
                // the indicator, which splits its width by page count: with 3 pages each takes a
                // third.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

                button.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
                button.setText(adapter.getPageTitle(i).toString().toUpperCase(Locale.getDefault()));
                button.setId(adapter.getItemTabButtonId(i));
                button.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
                button.setTextColor(ContextCompat.getColor(getContext(), R.color.pspdf__color_gray_dark));
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                button.setEllipsize(TextUtils.TruncateAt.END);
                button.setMaxLines(1);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // tabIndex is a per-iteration final copy, so each listener selects its own
                        // page.
                        viewPager.setCurrentItem(tabIndex);
                    }
                });

                buttonsBar.addView(button, params);
            }
        }
    }

    /**
     * Sets the color of the tab indicator.
     * @param color Color of the tab indicator.
     */
    public void setTabIndicatorColor(int color) {
        tabIndicator.setIndicatorColor(color);
    }
}
