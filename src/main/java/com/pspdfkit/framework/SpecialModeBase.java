/*
 * Base for special modes that holds a context and the mode controller to which exitActiveMode
 * delegates exitCurrentlyActiveMode.
 */
package com.pspdfkit.framework;

import android.content.Context;

public abstract class SpecialModeBase {
    protected Context context;
    protected AnnotationModeController modeManager;

    public SpecialModeBase(Context context, AnnotationModeController annotationModeController) {
        this.context = context;
        this.modeManager = annotationModeController;
    }

    public void exitActiveMode() {
        this.modeManager.exitCurrentlyActiveMode();
    }
}
