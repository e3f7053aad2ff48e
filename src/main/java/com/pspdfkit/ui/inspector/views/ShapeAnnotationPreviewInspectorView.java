package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.view.View;

import com.pspdfkit.ui.inspector.PropertyInspectorView;

/**
 * The head row of an inspector that previews a new annotation; an inspector draws a divider under
 * it.
 */
public class ShapeAnnotationPreviewInspectorView extends View implements PropertyInspectorView {

    /**
     * A plain View with no drawing of its own; it holds the head row's place.
     */
    public ShapeAnnotationPreviewInspectorView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }
}
