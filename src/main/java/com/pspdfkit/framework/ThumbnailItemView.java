package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.TextViewCompat;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A page thumbnail with its page label under it, framed in the selected colour when it is the
 * current page.
 */
final class ThumbnailItemView extends LinearLayout {
    private final ImageView thumbnailView;
    private final TextView labelView;
    private final ScrollableThumbnailBarStyle style;

    ThumbnailItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Each item reads its own border colours.
        style = new ScrollableThumbnailBarStyle(context);
        // 2 dp in pixels, rounded. At density 2.75 that is 5.5, which rounds to 6.
        int frame = Math.round(2 * context.getResources().getDisplayMetrics().density);
        thumbnailView = new ImageView(context);
        // The padding leaves a rim around the image where the background colour shows as the
        // frame.
        thumbnailView.setPadding(frame, frame, frame, frame);
        addView(thumbnailView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        addView(labelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts with the plain border colour.
        setHighlighted(false);
    }

    ImageView getThumbnailView() {
        return thumbnailView;
    }

    Drawable getThumbnailDrawable() {
        return thumbnailView.getDrawable();
    }

    void setThumbnailDrawable(Drawable drawable) {
        thumbnailView.setImageDrawable(drawable);
    }

    void setItemLabelText(String text) {
        labelView.setText(text);
    }

    void setItemLabelStyle(int style) {
        TextViewCompat.setTextAppearance(labelView, style);
    }

    void setItemLabelBackground(int color) {
        labelView.setBackgroundColor(color);
    }

    void setHighlighted(boolean highlighted) {
        // Only the background changes; the padding makes it a frame.
        thumbnailView.setBackgroundColor(highlighted ? style.thumbnailSelectedBorderColor : style.thumbnailBorderColor);
    }
}
