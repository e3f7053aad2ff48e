/*
 * Tool handler for squiggly text markup. It supplies the text markup base with a new
 * SquigglyAnnotation on the current page and reports the squiggly tool and mode.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.SquigglyAnnotation;
import com.pspdfkit.annotations.TextMarkupAnnotation;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.ArrayList;

public final class SquigglyHandler extends TextMarkupTool {

    public SquigglyHandler(ToolManager toolManager) {
        super(toolManager);
    }

    @Override
    protected TextMarkupAnnotation createAnnotation() {
        // The annotation starts with an empty rectangle list, and pageIndex comes from the base
        // class.
        return new SquigglyAnnotation(pageIndex, new ArrayList<>());
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.SQUIGGLY;
    }

    @NonNull
    @Override
    public InteractionMode getMode() {
        return InteractionMode.SQUIGGLY_ANNOTATIONS;
    }
}
