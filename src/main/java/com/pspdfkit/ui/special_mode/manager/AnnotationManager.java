package com.pspdfkit.ui.special_mode.manager;

import com.pspdfkit.annotations.Annotation;

/**
 * Annotation changes that views showing annotations follow.
 */
public interface AnnotationManager {

    interface OnAnnotationUpdatedListener {
        void onAnnotationUpdated(Annotation annotation);
    }
}
