package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * Scrolls a colour picker sideways when its colours do not fit.
 */
@SuppressLint("ViewConstructor")
public final class ColorPickerContainer extends HorizontalScrollView {

    public ColorPickerContainer(Context context, ColorPickerView colorPicker) {
        super(context);
        // The picker is the only child, as a HorizontalScrollView takes just one.
        addView(colorPicker);
    }
}
