/*
 * Image view that recolors its drawable from a color state list read from the pspdf__tint
 * attribute, so the tint follows pressed, selected or other drawable states.
 */
package com.pspdfkit.framework.views.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.pspdfkit.R;

/**
 * A {@link android.widget.ImageView} that supports {@link android.content.res.ColorStateList}s for coloring the drawable.
 */
public class StateTintImageView extends AppCompatImageView {

    /** List for the tint colors. */
    private ColorStateList tintList;

    public StateTintImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateTintImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.pspdf__StateTintImageView,
                defStyleAttr, 0);
        // Stays null when the attribute is absent, which turns tinting off.
        this.tintList = typedArray.getColorStateList(R.styleable.pspdf__StateTintImageView_pspdf__tint);
        // TypedArray instances are pooled and must be recycled once read.
        typedArray.recycle();
    }

    /**
     * Runs whenever the view's state changes; states missing from the list fall back to its
     * default color.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (tintList != null) {
            setColorFilter(tintList.getColorForState(getDrawableState(), tintList.getDefaultColor()));
        }
    }
}
