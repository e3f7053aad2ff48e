package com.pspdfkit.annotations;

import android.graphics.RectF;

import static com.pspdfkit.framework.AnnotationPropertySerializer.ICON_NAME;

/**
 * A sticky note: an icon on the page holding a text.
 */
public class NoteAnnotation extends Annotation {

    public NoteAnnotation(int pageIndex, RectF boundingBox, String contents, String iconName) {
        super(AnnotationType.NOTE, pageIndex, boundingBox);
        setContents(contents);
        setIconName(iconName);
    }

    public String getIconName() {
        // This reads the property store, so it returns whatever was last stored there, including
        // the value the constructor set.
        return properties.getString(ICON_NAME);
    }

    public void setIconName(String iconName) {
        properties.setString(ICON_NAME, iconName);
    }
}
