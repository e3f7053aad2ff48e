/*
 * Specializes the text markup tool for highlighting: the base class handles drag selection,
 * merging and saving, and this class supplies the mode, tool type and an empty highlight
 * annotation for the current page.
 */
package com.pspdfkit.framework;

import android.graphics.RectF;

import com.pspdfkit.annotations.HighlightAnnotation;
import com.pspdfkit.annotations.TextMarkupAnnotation;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.ArrayList;

public final class HighlightTool extends TextMarkupTool {

    public HighlightTool(ToolManager toolManager) {
        super(toolManager);
    }

    @Override
    public InteractionMode getMode() {
        return InteractionMode.HIGHLIGHT_ANNOTATIONS;
    }

    @Override
    protected TextMarkupAnnotation createAnnotation() {
        // Starts with no rects; the base class sets them after applying creation defaults.
        return new HighlightAnnotation(pageIndex, new ArrayList<RectF>());
    }

    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.HIGHLIGHT;
    }
}
