/*
 * Holds two process-wide selection styles in static fields that must be filled before they are
 * read. It also derives per-configuration values: the set of excluded annotation types and the
 * form highlight color. Each getter throws while its field is still null. getFormSelectionColor
 * reads the form style through its getter, so it throws in the same case, unless form editing is
 * not allowed.
 */
package com.pspdfkit.framework;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.exceptions.PSPDFKitException;

import java.util.ArrayList;
import java.util.EnumSet;

public final class ThemeConfigurations {
    public static AnnotationSelectionStyle annotationThemeConfiguration;
    public static FormSelectionStyle formSelectionThemeConfiguration;

    @NonNull
    public static AnnotationSelectionStyle getAnnotationThemeConfiguration() {
        if(annotationThemeConfiguration == null) {
            throw new PSPDFKitException("Make sure to call ConfigurationUtils#parseThemeConfigurations() before calling getAnnotationThemeConfiguration()");
        }
        return annotationThemeConfiguration;
    }

    @NonNull
    public static FormSelectionStyle getFormSelectionThemeConfiguration() {
        if(formSelectionThemeConfiguration == null) {
            throw new PSPDFKitException("Make sure to call ConfigurationUtils#parseThemeConfigurations() before calling getFormSelectionThemeConfiguration()");
        }
        return formSelectionThemeConfiguration;
    }

    @NonNull
    public static EnumSet<AnnotationType> getExcludedAnnotationTypeSet(@NonNull PdfConfiguration pdfConfiguration) {
        final ArrayList<AnnotationType> excludedTypes = pdfConfiguration.getExcludedAnnotationTypes();
        // EnumSet.copyOf throws on an empty plain collection because it can't learn the element
        // type from one. The empty case therefore builds an empty set from the class instead.
        if (excludedTypes.isEmpty()) {
            return EnumSet.noneOf(AnnotationType.class);
        } else {
            return EnumSet.copyOf(excludedTypes);
        }
    }

    public static int getFormSelectionColor(PdfConfiguration configuration, PdfDocument document) {
        // When canEditForms on the session store returns false, the result is fully transparent,
        // so no highlight shows and the form style is never read.
        if (!SdkGlobals.getSessionStore().canEditForms(configuration, document)) {
            return Color.TRANSPARENT;
        }

        return getFormSelectionThemeConfiguration().highlightColor;
    }
}
