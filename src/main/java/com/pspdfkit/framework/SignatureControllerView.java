package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/** The ink colours to draw a signature with; the chosen one is shown full size. */
final class SignatureControllerView extends LinearLayout {

    /**
     * Told the colour of a swatch when it is tapped.
     */
    interface ColorListener {
        void setInkColor(int color);
    }

    private static final int[] COLORS = {Color.BLACK, 0xFF2196F3, 0xFFF44336};

    SignatureControllerView(Context context, final ColorListener listener) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = ViewUtils.dpToPx(context, 32);
        int margin = ViewUtils.dpToPx(context, 8);
        for (final int color : COLORS) {
            GradientDrawable swatch = new GradientDrawable();
            swatch.setShape(GradientDrawable.OVAL);
            swatch.setColor(color);
            View view = new View(context);
            view.setBackground(swatch);
            // setCurrentlySelectedColor compares this tag with a colour, so every child must carry
            // an Integer tag.
            view.setTag(color);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentlySelectedColor(color);
                    listener.setInkColor(color);
                }
            });
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            addView(view, params);
        }
        // The first colour starts selected without calling the listener. The listener only hears
        // of taps.
        setCurrentlySelectedColor(COLORS[0]);
    }

    /**
     * Only the swatch whose tag equals the colour is drawn full size; the rest shrink to 0.6. A
     * colour not in COLORS leaves every swatch small.
     */
    void setCurrentlySelectedColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // The cast unboxes the tag, so the comparison is by value.
            boolean selected = (Integer) view.getTag() == color;
            view.setSelected(selected);
            view.setScaleX(selected ? 1f : 0.6f);
            view.setScaleY(selected ? 1f : 0.6f);
        }
    }
}
