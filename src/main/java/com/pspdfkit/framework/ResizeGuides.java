package com.pspdfkit.framework;

import android.graphics.RectF;

import com.pspdfkit.configuration.PdfConfiguration;

/**
 * Snaps a shape being drawn to equal sides when they differ by less than the configuration's snap
 * allowance.
 */
public final class ResizeGuides {
    private final float snapAllowance;

    public ResizeGuides(PdfConfiguration configuration) {
        this.snapAllowance = configuration.getResizeGuideSnapAllowance();
    }

    public void snap(RectF bounds) {
        // Only the height changes: the bottom moves so the height equals the width, and the top
        // stays put.
        if (bounds.width() != bounds.height() && Math.abs(bounds.width() - bounds.height()) < snapAllowance) {
            bounds.bottom = bounds.top + bounds.width();
        }
    }
}
