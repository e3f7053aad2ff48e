package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pspdfkit.framework.ViewUtils;
import com.pspdfkit.ui.inspector.PropertyInspectorView;

/**
 * A titled row of colours; a tap picks one and marks it.
 */
public class ColorPickerInspectorView extends LinearLayout implements PropertyInspectorView {

    public interface ColorPickerListener {
        void onColorPicked(ColorPickerInspectorView view, int color);
    }

    /**
     * The listener must not be null: a tap calls it without a check.
     */
    public ColorPickerInspectorView(Context context, String label, int[] colors, int selectedColor, final ColorPickerListener listener) {
        super(context);
        setOrientation(VERTICAL);
        addView(title(context, label));
        final LinearLayout row = new LinearLayout(context);
        for (final int color : colors) {
            // Squares of 32 dp here, against 40 in the detail view.
            row.addView(swatch(context, color, 32, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    markSelected(row, color);
                    listener.onColorPicked(ColorPickerInspectorView.this, color);
                }
            }));
        }
        // Paints every swatch, since swatch() sets no fill, and marks the selected one; a colour
        // not in the list leaves all with the light border.
        markSelected(row, selectedColor);
        // A long row scrolls sideways instead of being squeezed.
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(row);
        addView(scroll);
    }

    @Override
    public View getView() {
        return this;
    }

    static TextView title(Context context, String label) {
        TextView title = new TextView(context);
        // No bottom padding, so the title sits right on its row.
        int padding = ViewUtils.dpToPx(context, 8);
        title.setPadding(padding, padding, padding, 0);
        title.setText(label);
        return title;
    }

    /**
     * A square of the colour, its tag the colour.
     */
    static View swatch(Context context, int color, int sizeDp, OnClickListener listener) {
        View swatch = new View(context);
        int size = ViewUtils.dpToPx(context, sizeDp);
        LayoutParams params = new LayoutParams(size, size);
        int margin = ViewUtils.dpToPx(context, 4);
        params.setMargins(margin, margin, margin, margin);
        swatch.setLayoutParams(params);
        // markSelected finds swatches by this Integer tag and fills them with it, so the tag must
        // stay the colour.
        swatch.setTag(color);
        swatch.setOnClickListener(listener);
        return swatch;
    }

    /**
     * The swatch of the colour (none for null) gets a dark border, the others a light one.
     */
    static void markSelected(ViewGroup group, Integer color) {
        // Recurses into nested groups, so the detail view's rows and this view's scroll view are
        // both walked; children without an Integer tag are left alone.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                markSelected((ViewGroup) child, color);
            } else if (child.getTag() instanceof Integer) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor((Integer) child.getTag());
                // Boxed values compared with equals; null equals none, and a colour listed twice
                // is marked twice.
                boolean selected = child.getTag().equals(color);
                // Selected: 3 dp dark grey. Others: 1 dp light grey.
                drawable.setStroke(ViewUtils.dpToPx(child.getContext(), selected ? 3 : 1), selected ? Color.DKGRAY : Color.LTGRAY);
                child.setBackground(drawable);
            }
        }
    }
}
