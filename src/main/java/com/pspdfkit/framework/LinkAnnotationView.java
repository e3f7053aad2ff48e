package com.pspdfkit.framework;

import com.pspdfkit.annotations.LinkAnnotation;

/**
 * The area of a link on the page view.
 */
public final class LinkAnnotationView extends AnnotationBounds {

    public LinkAnnotationView(LinkAnnotation annotation) {
        super(annotation);
    }
}
