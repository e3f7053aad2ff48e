package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pspdfkit.R;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.framework.ViewUtils;
import com.pspdfkit.ui.inspector.PropertyInspectorView;

import java.util.List;

/**
 * A titled row of the line end types by name, for a line's start or its end; a tap picks one and
 * marks it.
 */
public class LineEndTypePickerInspectorView extends LinearLayout implements PropertyInspectorView {

    public interface LineEndTypePickerListener {
        void onLineEndTypePicked(LineEndTypePickerInspectorView view, LineEndType type);
    }

    /**
     * Each type's name is read from the string array at its ordinal, so the array needs an entry
     * for every type in declaration order. The listener must not be null.
     */
    public LineEndTypePickerInspectorView(Context context, String label, List<LineEndType> types, LineEndType current,
                                          boolean isLineStart, final LineEndTypePickerListener listener) {
        super(context);
        setOrientation(VERTICAL);
        addView(ColorPickerInspectorView.title(context, label));
        final LinearLayout row = new LinearLayout(context);
        String[] names = context.getResources().getStringArray(R.array.pspdf__line_end_types);
        int padding = ViewUtils.dpToPx(context, 8);
        for (final LineEndType type : types) {
            final TextView item = new TextView(context);
            item.setText(names[type.ordinal()]);
            item.setTag(type);
            item.setPadding(padding, padding, padding, padding);
            // Only the item that is current by identity starts grey; a null current marks none.
            item.setBackgroundColor(type == current ? Color.LTGRAY : Color.TRANSPARENT);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap clears every item and greys only the tapped one, so one item is marked
                    // at a time.
                    for (int i = 0; i < row.getChildCount(); i++) {
                        row.getChildAt(i).setBackgroundColor(row.getChildAt(i) == item ? Color.LTGRAY : Color.TRANSPARENT);
                    }
                    listener.onLineEndTypePicked(LineEndTypePickerInspectorView.this, type);
                }
            });
            row.addView(item);
        }
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(row);
        addView(scroll);
    }

    @Override
    public View getView() {
        return this;
    }
}
