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
        // A subject stamp keeps its name in the document properties. The image constructor sets no
        // subject.
        properties.setString(SUBJECT, subject);
        // Assigned here because the final field must be set in every constructor.
        this.imageData = null;
    }

    /**
     * An image stamp's JPEG image, drawn filling its rect; null for a stamp drawn from its subject.
     */
    final byte[] imageData;

    public StampAnnotation(int pageIndex, RectF boundingBox, byte[] imageData) {
        super(AnnotationType.STAMP, pageIndex, boundingBox);
        // The array is kept, not copied, so later changes to it change this stamp's image.
        this.imageData = imageData;
    }

    /**
     * The line under the subject, such as a date; the document does not keep it either.
     */
    private String subtext;

    public String getSubtext() {
        return subtext;
    }

    public void setSubtext(String subtext) {
        this.subtext = subtext;
    }

    public String getLocalizedSubject() {
        return localizedSubject;
    }

    public void setLocalizedSubject(String localizedSubject) {
        this.localizedSubject = localizedSubject;
    }
}
