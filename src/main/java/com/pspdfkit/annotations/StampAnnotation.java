package com.pspdfkit.annotations;

import android.graphics.RectF;

import static com.pspdfkit.framework.AnnotationPropertySerializer.SUBJECT;

/**
 * A rubber stamp; its subject names the stamp (Approved, Draft, ...).
 */
public class StampAnnotation extends Annotation {
    /**
     * The subject in the user's language, which the document does not keep.
     */
    private String localizedSubject;

    public StampAnnotation(int pageIndex, RectF boundingBox, String subject) {
        super(AnnotationType.STAMP, pageIndex, boundingBox);
        properties.setString(SUBJECT, subject);
    }

    public String getLocalizedSubject() {
        return localizedSubject;
    }

    public void setLocalizedSubject(String localizedSubject) {
        this.localizedSubject = localizedSubject;
    }
}
