package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.pspdfkit.ui.inspector.PropertyInspectorView;

/**
 * All colours in rows of six larger squares, for an annotation whose colour is all there is to
 * edit; a tap picks one.
 */
public class ColorPickerInspectorDetailView extends LinearLayout implements PropertyInspectorView {

    /**
     * Told the colour after a tap, or never if no listener is set.
     */
    public interface ColorPickerListener {
        void onColorPicked(ColorPickerInspectorDetailView view, int color);
    }

    private ColorPickerListener listener;
    private final boolean showSelectionIndicator;

    /**
     * Without the selection indicator no colour is marked.
     */
    public ColorPickerInspectorDetailView(Context context, int[] colors, int selectedColor, boolean showSelectionIndicator) {
        super(context);
        this.showSelectionIndicator = showSelectionIndicator;
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < colors.length; i++) {
            // A new row starts at every sixth colour, so row is set before its first use; 14
            // colours give rows of 6, 6 and 2. No colours give no rows.
            if (i % 6 == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            final int color = colors[i];
            row.addView(ColorPickerInspectorView.swatch(context, color, 40, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without the indicator a tap leaves every swatch with the light border.
                    if (ColorPickerInspectorDetailView.this.showSelectionIndicator) {
                        ColorPickerInspectorView.markSelected(ColorPickerInspectorDetailView.this, color);
                    }
                    // The listener may be unset; a tap then only marks.
                    if (listener != null) {
                        listener.onColorPicked(ColorPickerInspectorDetailView.this, color);
                    }
                }
            }));
        }
        // Swatches get their fill only from markSelected, so this call paints them all; null marks
        // none.
        ColorPickerInspectorView.markSelected(this, showSelectionIndicator ? Integer.valueOf(selectedColor) : null);
    }

    public void setOnColorPickedListener(ColorPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView() {
        return this;
    }
}
