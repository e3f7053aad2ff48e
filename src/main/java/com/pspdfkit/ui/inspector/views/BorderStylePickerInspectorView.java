package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import com.pspdfkit.framework.ViewUtils;
import com.pspdfkit.ui.inspector.PropertyInspectorView;

import java.util.List;

/**
 * A titled row of line samples, one per border style preset; a tap picks one and marks it.
 */
public class BorderStylePickerInspectorView extends LinearLayout implements PropertyInspectorView {

    public interface BorderStylePickerListener {
        void onBorderStylePicked(BorderStylePickerInspectorView view, BorderStylePreset preset);
    }

    /**
     * Samples follow the order of presets. The preset equal to selected starts marked; if none
     * matches, none is marked.
     */
    public BorderStylePickerInspectorView(Context context, String label, List<BorderStylePreset> presets, BorderStylePreset selected,
                                          final BorderStylePickerListener listener) {
        super(context);
        setOrientation(VERTICAL);
        addView(ColorPickerInspectorView.title(context, label));
        final LinearLayout row = new LinearLayout(context);
        for (final BorderStylePreset preset : presets) {
            final View sample = new PresetView(context, preset);
            sample.setTag(preset);
            sample.setSelected(preset.equals(selected));
            sample.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks by view identity, so only the tapped sample is selected even when
                    // presets are equal. The listener is called after the marks change.
                    for (int i = 0; i < row.getChildCount(); i++) {
                        row.getChildAt(i).setSelected(row.getChildAt(i) == sample);
                    }
                    listener.onBorderStylePicked(BorderStylePickerInspectorView.this, preset);
                }
            });
            // Each sample is 48 by 32 dp.
            row.addView(sample, new LayoutParams(ViewUtils.dpToPx(context, 48), ViewUtils.dpToPx(context, 32)));
        }
        addView(row);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * A line drawn in the preset's dashes, on grey when selected.
     */
    private static final class PresetView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PresetView(Context context, BorderStylePreset preset) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ViewUtils.dpToPx(context, 2));
            List<Integer> dashes = preset.getDashArray();
            if (dashes != null && dashes.size() >= 2) {
                // DashPathEffect needs an even count, so an odd last value is dropped: 4, 2, 1
                // gives 4 and 2 dp. With fewer than two values the line stays solid.
                float[] intervals = new float[dashes.size() - dashes.size() % 2];
                for (int i = 0; i < intervals.length; i++) {
                    intervals[i] = ViewUtils.dpToPx(context, dashes.get(i));
                }
                paint.setPathEffect(new DashPathEffect(intervals, 0));
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(isSelected() ? Color.LTGRAY : Color.TRANSPARENT);
            // The line spans the middle three quarters: at 48 dp wide, it runs from 6 to 42 dp.
            canvas.drawLine(getWidth() / 8f, getHeight() / 2f, getWidth() * 7 / 8f, getHeight() / 2f, paint);
        }
    }
}
