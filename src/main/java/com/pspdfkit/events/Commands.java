package com.pspdfkit.events;

import com.pspdfkit.annotations.Annotation;

/**
 * Requests posted on the event bus.
 */
public final class Commands {

    /**
     * Shows the annotation's editor; created tells whether the annotation was just made.
     */
    public static final class ShowAnnotationEditor {
        public final Annotation annotation;
        public final boolean created;

        /**
         * The fields are public and final, so a posted command cannot be changed.
         */
        public ShowAnnotationEditor(Annotation annotation, boolean created) {
            this.annotation = annotation;
            this.created = created;
        }
    }
}
