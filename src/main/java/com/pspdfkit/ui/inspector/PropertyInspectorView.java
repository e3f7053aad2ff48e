package com.pspdfkit.ui.inspector;

import android.view.View;

/**
 * One row of a property inspector, editing one property.
 */
public interface PropertyInspectorView {

    /**
     * The view added as the row; it may be the implementing object itself.
     */
    View getView();
}
