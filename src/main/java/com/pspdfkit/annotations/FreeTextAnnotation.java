package com.pspdfkit.annotations;

import android.graphics.RectF;

import static com.pspdfkit.framework.AnnotationPropertySerializer.TEXT_SIZE;

/**
 * Text written on the page in its bounds; the colour is the text's, the fill its background.
 */
public class FreeTextAnnotation extends Annotation {

    public FreeTextAnnotation(int pageIndex, RectF boundingBox, String contents) {
        super(AnnotationType.FREETEXT, pageIndex, boundingBox);
        // read() passes null contents, which the engine's properties then replace.
        setContents(contents);
    }

    public float getTextSize() {
        return properties.getFloat(TEXT_SIZE);
    }

    public void setTextSize(float textSize) {
        properties.setObject(TEXT_SIZE, textSize);
    }
}
