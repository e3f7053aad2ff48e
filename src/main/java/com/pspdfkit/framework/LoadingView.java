/*
 * Fills its parent with a background colour and a centred progress indicator inflated from a
 * layout. The constructor first sets up the indicator, then derives the background colour by
 * optional inversion followed by optional greyscale conversion, in that order.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.pspdfkit.R;
import com.pspdfkit.configuration.PdfConfiguration;

public final class LoadingView extends LinearLayout {

    private ProgressBar progressBar;

    public LoadingView(Context context, @Nullable Integer progressDrawable, int backgroundColor, boolean invertColors, boolean toGrayscale) {
        super(context);
        this.setGravity(Gravity.CENTER);
        View contentView = inflate(getContext(), R.layout.pspdf__loading_view, this);
        progressBar = (ProgressBar) contentView.findViewById(R.id.pspdf__loading_progress_bar);

        // A null drawable hides the indicator, the default value keeps the layout's own drawable,
        // and any other value is loaded as a drawable resource.
        if(progressDrawable == null){
            progressBar.setVisibility(GONE);
        } else if(!progressDrawable.equals(PdfConfiguration.DEFAULT_LOADING_PROGRESS_DRAWABLE)){
            progressBar.setIndeterminateDrawable(ContextCompat.getDrawable(getContext(), progressDrawable));
        }

        // Apply the color filters to the color.
        final Paint colorProcessedPaint = new Paint();
        // XOR with 0xFFFFFF flips the red, green and blue bits and keeps alpha, so 0xFF000000
        // becomes 0xFFFFFFFF.
        colorProcessedPaint.setColor(invertColors ? backgroundColor ^ 0xFFFFFF : backgroundColor);
        // The grey matrix is applied to the colour itself, since only the paint's colour is read.
        if (toGrayscale) {
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0.0f);
            // After setSaturation(0) the first row holds luminance weights that sum to one, so
            // opaque white still yields gray 255.
            final float[] m = colorMatrix.getArray();
            final int c = colorProcessedPaint.getColor();
            final int gray = Math.round(m[0] * Color.red(c) + m[1] * Color.green(c) + m[2] * Color.blue(c));
            colorProcessedPaint.setColor(Color.argb(Color.alpha(c), gray, gray, gray));
        }
        setBackgroundColor(colorProcessedPaint.getColor());
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec mode is ignored, and the size part of each spec becomes the measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Always occupy all space available.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }
}
