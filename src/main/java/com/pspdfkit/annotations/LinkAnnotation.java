package com.pspdfkit.annotations;

import android.graphics.RectF;

import com.pspdfkit.annotations.actions.Action;

/**
 * A link: an area of the page that runs its action when tapped.
 */
public class LinkAnnotation extends Annotation {
    /**
     * This is final and has no setter, so the action is fixed at construction.
     */
    private final Action action;

    public LinkAnnotation(int pageIndex, RectF boundingBox, Action action) {
        super(AnnotationType.LINK, pageIndex, boundingBox);
        this.action = action;
    }

    public Action getAction() {
        return action;
    }
}
