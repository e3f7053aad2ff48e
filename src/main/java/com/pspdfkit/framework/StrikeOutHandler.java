/*
 * Tool handler for strikeout text markup. It supplies the text markup base with a new
 * StrikeOutAnnotation on the current page and reports the strikeout tool and mode.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.StrikeOutAnnotation;
import com.pspdfkit.annotations.TextMarkupAnnotation;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.ArrayList;

public final class StrikeOutHandler extends TextMarkupTool {

    public StrikeOutHandler(ToolManager toolManager) {
        super(toolManager);
    }

    @Override
    protected TextMarkupAnnotation createAnnotation() {
        // The annotation starts with an empty rectangle list, and pageIndex comes from the base
        // class.
        return new StrikeOutAnnotation(pageIndex, new ArrayList<>());
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.STRIKEOUT;
    }

    @NonNull
    @Override
    public InteractionMode getMode() {
        return InteractionMode.STRIKEOUT_ANNOTATIONS;
    }
}
