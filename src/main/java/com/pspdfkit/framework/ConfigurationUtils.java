package com.pspdfkit.framework;

import android.content.Context;

/**
 * Reads the viewer's theme styles once the viewer has a themed context.
 */
public final class ConfigurationUtils {

    private ConfigurationUtils() {
    }

    public static void parseThemeConfigurations(Context context) {
        // Each call replaces both shared styles, so the context parsed last wins.
        ThemeConfigurations.annotationThemeConfiguration = new AnnotationSelectionStyle(context);
        ThemeConfigurations.formSelectionThemeConfiguration = new FormSelectionStyle(context);
    }
}
