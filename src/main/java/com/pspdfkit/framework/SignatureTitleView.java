package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pspdfkit.R;

/** Title bar of a picker: a back button and the title. */
final class SignatureTitleView extends LinearLayout {
    private final ImageButton backButton;
    private final TextView titleView;

    SignatureTitleView(Context context, RoundedCornerHelper roundedCornerHelper) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 48 dp is both the back button's size and the bar's starting minimum height.
        int size = ViewUtils.dpToPx(context, 48);
        backButton = new ImageButton(context);
        backButton.setImageResource(R.drawable.pspdf__ic_arrow_back);
        backButton.setBackgroundColor(Color.TRANSPARENT);
        addView(backButton, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        // Zero width with weight 1 lets the title take the rest of the row.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setMinimumHeight(size);
    }

    void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    void setTitle(String title) {
        titleView.setText(title);
    }

    void setBackVisible(boolean visible, boolean animated) {
        // GONE, not INVISIBLE, so the title moves to the start of the row.
        backButton.setVisibility(visible ? VISIBLE : GONE);
    }

    void setBackButtonOnClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    View getBackButton() {
        return backButton;
    }

    /** A full-screen title is as tall as an action bar. */
    void setFullscreen(boolean fullscreen, boolean animated) {
        // 56 dp full screen, 48 dp otherwise.
        setMinimumHeight(ViewUtils.dpToPx(getContext(), fullscreen ? 56 : 48));
    }

    /** Room for the status bar above the title. */
    void setTopInset(int inset) {
        // Replaces all padding: left, right and bottom become 0.
        setPadding(0, inset, 0, 0);
    }
}
