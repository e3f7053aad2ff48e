package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.UnderlineAnnotation;
import com.pspdfkit.annotations.TextMarkupAnnotation;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.ArrayList;

/**
 * Underline markup tool; text selection decides which text the annotation covers.
 */
public final class UnderlineHandler extends TextMarkupTool {

    public UnderlineHandler(ToolManager toolManager) {
        super(toolManager);
    }

    @Override
    protected TextMarkupAnnotation createAnnotation() {
        // Starts with an empty rect list on the current page, to be filled from the text
        // selection.
        return new UnderlineAnnotation(pageIndex, new ArrayList<>());
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        // The underline tool and the underline interaction mode below both identify this handler;
        // change them together so that tool and mode keep matching.
        return AnnotationTool.UNDERLINE;
    }

    @NonNull
    @Override
    public InteractionMode getMode() {
        return InteractionMode.UNDERLINE_ANNOTATIONS;
    }
}
