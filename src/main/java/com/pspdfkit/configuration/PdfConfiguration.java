package com.pspdfkit.configuration;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * How the document view lays out and shows the pages.
 */
public class PdfConfiguration implements Serializable {
    /**
     * The progress bar's own spinner.
     */
    public static final Integer DEFAULT_LOADING_PROGRESS_DRAWABLE = 0;

    private final PageScrollDirection scrollDirection;
    private final PageScrollMode scrollMode;
    // Nothing sets these yet: annotations and forms editable, every annotation type and tool
    // (an empty list allows all). The licence still has its say on annotations.
    private final boolean annotationEditingEnabled = true;
    private final boolean formEditingEnabled = true;
    private final List<AnnotationType> editableAnnotationTypes = Collections.emptyList();
    private final List<AnnotationTool> enabledAnnotationTools = Collections.emptyList();
    // Pages on white paper in their own colours, every annotation type shown, no video links.
    private final int backgroundColor = 0xFFFFFFFF;
    private final boolean invertColors = false;
    private final boolean toGrayscale = false;
    private final ArrayList<AnnotationType> excludedAnnotationTypes = new ArrayList<>();
    private final boolean videoPlaybackEnabled = false;
    // One page at a time.
    private final PageLayoutMode layoutMode = PageLayoutMode.SINGLE;
    // Shapes being drawn snap to equal sides within 5 pixels; a note's text may be shared.
    private final boolean selectedAnnotationResizeGuidesEnabled = true;
    private final float resizeGuideSnapAllowance = 5f;
    private final boolean textSharingEnabled = true;

    public PdfConfiguration(PageScrollDirection scrollDirection, PageScrollMode scrollMode) {
        this.scrollDirection = scrollDirection;
        this.scrollMode = scrollMode;
    }

    public PageScrollDirection getScrollDirection() {
        return scrollDirection;
    }

    public PageScrollMode getScrollMode() {
        return scrollMode;
    }

    public PageLayoutMode getLayoutMode() {
        return layoutMode;
    }

    public boolean isAnnotationEditingEnabled() {
        return annotationEditingEnabled;
    }

    public boolean isFormEditingEnabled() {
        return formEditingEnabled;
    }

    public List<AnnotationType> getEditableAnnotationTypes() {
        return editableAnnotationTypes;
    }

    public List<AnnotationTool> getEnabledAnnotationTools() {
        return enabledAnnotationTools;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isInvertColors() {
        return invertColors;
    }

    public boolean isToGrayscale() {
        return toGrayscale;
    }

    public ArrayList<AnnotationType> getExcludedAnnotationTypes() {
        return excludedAnnotationTypes;
    }

    public boolean isVideoPlaybackEnabled() {
        return videoPlaybackEnabled;
    }

    public boolean getSelectedAnnotationResizeGuidesEnabled() {
        return selectedAnnotationResizeGuidesEnabled;
    }

    public float getResizeGuideSnapAllowance() {
        return resizeGuideSnapAllowance;
    }

    public boolean isTextSharingEnabled() {
        return textSharingEnabled;
    }
}
