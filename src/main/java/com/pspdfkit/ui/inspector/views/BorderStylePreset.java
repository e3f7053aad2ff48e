package com.pspdfkit.ui.inspector.views;

import com.pspdfkit.annotations.BorderStyle;

import java.util.Collections;
import java.util.List;

/**
 * A border style with its dash pattern (for dashed borders).
 */
public class BorderStylePreset {
    private final BorderStyle borderStyle;
    private final List<Integer> dashArray;

    public BorderStylePreset(BorderStyle borderStyle) {
        this(borderStyle, null);
    }

    public BorderStylePreset(BorderStyle borderStyle, List<Integer> dashArray) {
        this.borderStyle = borderStyle;
        // Kept as a read-only view of the given list.
        this.dashArray = dashArray == null ? null : Collections.unmodifiableList(dashArray);
    }

    public BorderStyle getBorderStyle() {
        return borderStyle;
    }

    /**
     * Null for a border without dashes.
     */
    public List<Integer> getDashArray() {
        return dashArray;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BorderStylePreset)) {
            return false;
        }
        BorderStylePreset preset = (BorderStylePreset) o;
        // Equal when style and dash pattern match; null dashes equal only null, not an empty list.
        return borderStyle == preset.borderStyle && (dashArray == null ? preset.dashArray == null : dashArray.equals(preset.dashArray));
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal presets get the same hash.
        return 31 * borderStyle.hashCode() + (dashArray == null ? 0 : dashArray.hashCode());
    }
}
