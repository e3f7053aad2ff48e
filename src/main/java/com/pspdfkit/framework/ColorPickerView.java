package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of colours to pick from; the picked one is marked with a ring where the indicator is shown.
 */
public final class ColorPickerView extends LinearLayout {

    public interface OnColorPickedListener {
        void onColorPicked(ColorPickerView view, int color);
    }

    private final int[] colors;
    private int selectedColor;
    private boolean showSelectionIndicator;
    private OnColorPickedListener listener;

    public ColorPickerView(Context context, int[] colors, boolean showSelectionIndicator) {
        super(context);
        this.colors = colors;
        this.showSelectionIndicator = showSelectionIndicator;
        int size = ViewUtils.dpToPx(context, 32);
        int margin = ViewUtils.dpToPx(context, 4);
        // Final, so each swatch's listener reports its own colour.
        for (final int color : colors) {
            View swatch = new View(context);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            // Read out as eight hex digits of ARGB: opaque red gives "#FFFF0000".
            swatch.setContentDescription(String.format("#%08X", color));
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The ring moves before the listener hears of the pick.
                    setSelectedColor(color);
                    if (listener != null) {
                        listener.onColorPicked(ColorPickerView.this, color);
                    }
                }
            });
            addView(swatch, params);
        }
        updateSwatches();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        updateSwatches();
    }

    public void setShowSelectionIndicator(boolean show) {
        showSelectionIndicator = show;
        updateSwatches();
    }

    public void setOnColorPickedListener(OnColorPickedListener listener) {
        this.listener = listener;
    }

    private void updateSwatches() {
        // Children were added one per colour in order, so child i shows colors[i].
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable swatch = new GradientDrawable();
            swatch.setShape(GradientDrawable.OVAL);
            swatch.setColor(colors[i]);
            // Matches by value: a colour not in the row rings nothing, and a repeated colour rings
            // every copy.
            boolean selected = showSelectionIndicator && colors[i] == selectedColor;
            swatch.setStroke(ViewUtils.dpToPx(getContext(), selected ? 3 : 1), selected ? Color.BLACK : Color.LTGRAY);
            getChildAt(i).setBackground(swatch);
        }
    }
}
