/*
 * Builds a grid item from an inflated layout holding a label, an icon and a view behind the icon,
 * and forwards each setter to the matching child.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pspdfkit.R;

public final class GridListItemView extends FrameLayout {
    private TextView labelView;
    private ImageView iconView;
    private View iconBackgroundView;

    public GridListItemView(Context context) {
        super(context);

        // Inflating with attachToRoot true makes the layout's children children of this
        // FrameLayout, so the returned view is this view itself.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.pspdf__grid_list_item, this, true);

        labelView = view.findViewById(R.id.pspdf__label);
        iconView = view.findViewById(R.id.pspdf__icon);
        iconBackgroundView = view.findViewById(R.id.pspdf_icon_background);

        // These params take effect only inside a LinearLayout. There, weight 1 makes sibling items
        // with the same weight share the leftover space equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        setLayoutParams(params);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // An icon must already be set, since the alpha goes onto the current drawable. Disabled
        // items draw it at 0x80 of 0xFF, about half opacity.
        iconView.getDrawable().setAlpha(enabled ? 0xFF : 0x80);
    }

    public void setIconBackground(Drawable background) {
        iconBackgroundView.setBackground(background);
    }

    public void setIconPadding(int padding) {
        iconView.setPadding(padding, padding, padding, padding);
    }

    public void setLabelTextColor(int color) {
        labelView.setTextColor(color);
    }
}
