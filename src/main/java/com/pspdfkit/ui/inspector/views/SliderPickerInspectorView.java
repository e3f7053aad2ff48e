package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pspdfkit.ui.inspector.PropertyInspectorView;

/**
 * A titled slider over whole values with the value and its unit beside it; the value is picked
 * when the finger lets go.
 */
public class SliderPickerInspectorView extends LinearLayout implements PropertyInspectorView {

    public interface SliderPickerListener {
        void onValuePicked(SliderPickerInspectorView view, int value);
    }

    public SliderPickerInspectorView(Context context, String label, final String unit, final int minimum, int maximum, int value,
                                     final SliderPickerListener listener) {
        super(context);
        setOrientation(VERTICAL);
        addView(ColorPickerInspectorView.title(context, label));
        LinearLayout row = new LinearLayout(context);
        SeekBar slider = new SeekBar(context);
        final TextView shown = new TextView(context);
        // SeekBar runs from 0, so the range is shifted by minimum: minimum 2, maximum 20, value 5
        // give max 18 and progress 3.
        slider.setMax(maximum - minimum);
        slider.setProgress(value - minimum);
        // The change listener is attached after setProgress, so the starting text is set here.
        shown.setText(value + " " + unit);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The text follows the drag, but nothing is reported until release.
                shown.setText((minimum + progress) + " " + unit);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reported only when the finger lifts; the listener must not be null.
                listener.onValuePicked(SliderPickerInspectorView.this, minimum + seekBar.getProgress());
            }
        });
        // Zero width with weight 1: the slider takes all width the value text leaves.
        row.addView(slider, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(shown);
        addView(row);
    }

    @Override
    public View getView() {
        return this;
    }
}
