/*
 * Decides whether features may be used by asking the native license once per feature, caching the
 * answer, and combining it with configuration settings and document permissions. Each isXLicensed
 * method fills its Boolean field on its first call and returns the stored value afterwards.
 * resetCache sets every field back to null, so the next call asks the license again. The
 * annotation checks build in layers: the license and the configuration switch first, then the
 * configuration's editable type list, and for tools also the enabled tool list. Form editing is
 * decided from the document's permissions and the configuration alone.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.DocumentPermission;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.jni.NativeLicense;
import com.pspdfkit.framework.jni.NativeLicenseFeatures;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.EnumSet;
import java.util.List;

/**
 * This class is a proxy for the native capabilities of a current license.
 */
public final class LicenseFeatureChecker {

    //region Cache variables
    private Boolean annotationEditingSupported;
    /**
     * Like the field above, each cache field is null until its feature is first queried and is
     * null again after resetCache; a non-null value is the license's answer.
     */
    private Boolean textSelectionSupported;
    private Boolean indexedFtsSupported;
    private Boolean pdfCreationSupported;
    private Boolean documentEditingSupported;
    private Boolean acroFormsSupported;
    //endregion

    public final synchronized boolean isAnnotationEditingLicensed() {
        // Only the first call after construction or after resetCache reaches the native license;
        // later calls return the cached answer under the same lock.
        if (annotationEditingSupported == null) {
            annotationEditingSupported =
                    NativeLicense.license().supportsFeatures(EnumSet.of(NativeLicenseFeatures.ANNOTATION_EDITING));
        }
        return annotationEditingSupported;
    }

    public final synchronized boolean canEditAnnotations(@NonNull PdfConfiguration configuration) {
        return isAnnotationEditingAllowed(configuration);
    }

    public final synchronized boolean canEditAnnotationType(@NonNull PdfConfiguration configuration, @NonNull AnnotationType type) {
        return isAnnotationTypeEditable(configuration, type);
    }

    /**
     * Editing needs both the licensed feature and the configuration switch. The license is checked
     * first, so an unlicensed feature skips the configuration lookup.
     */
    private synchronized boolean isAnnotationEditingAllowed(@NonNull PdfConfiguration configuration) {
        boolean editingSupported = isAnnotationEditingLicensed() && configuration.isAnnotationEditingEnabled();
        return editingSupported;
    }

    private synchronized boolean isAnnotationTypeEditable(@NonNull PdfConfiguration configuration, @NonNull AnnotationType type) {
        boolean isEditable = isAnnotationEditingAllowed(configuration);

        if (isEditable) {
            List<AnnotationType> editableAnnotationTypes = configuration.getEditableAnnotationTypes();
            // An empty editable type list means no restriction, so every type passes; a list
            // holding a single type rejects every other type.
            isEditable = editableAnnotationTypes.isEmpty() || editableAnnotationTypes.contains(type);
        }

        return isEditable;
    }

    /**
     * Runs the same license, configuration and type checks as canEditAnnotationType, using the
     * tool's annotation type. It then also requires the tool to appear in the enabled tool list.
     */
    public final boolean canUseAnnotationTool(PdfConfiguration configuration, AnnotationTool tool) {
      boolean isEditable = isAnnotationEditingAllowed(configuration);

      if (isEditable) {
          List<AnnotationType> editableAnnotationTypes = configuration.getEditableAnnotationTypes();
          isEditable = editableAnnotationTypes.isEmpty() ||
              editableAnnotationTypes.contains(tool.toAnnotationType());
      }

      // Reached with true only if the type checks passed. As with types, an empty tool list allows
      // every tool.
      if (isEditable) {
        List<AnnotationTool> enabledAnnotationTools = configuration.getEnabledAnnotationTools();
        isEditable = enabledAnnotationTools.isEmpty() ||
            enabledAnnotationTools.contains(tool);
      }

      return isEditable;
    }

    public final synchronized boolean isAcroFormsLicensed() {
        if (acroFormsSupported == null) {
            acroFormsSupported = NativeLicense.license().supportsFeatures(EnumSet.of(NativeLicenseFeatures.ACRO_FORMS));
        }
        return acroFormsSupported;
    }

    /**
     * Needs either the annotations-and-forms or the fill-forms permission on the document, plus
     * form editing enabled in the configuration.
     */
    public final synchronized boolean canEditForms(@NonNull PdfConfiguration configuration, @NonNull PdfDocument document) {
        return (document.hasPermission(DocumentPermission.ANNOTATIONS_AND_FORMS) || document.hasPermission(DocumentPermission.FILL_FORMS))
                && configuration.isFormEditingEnabled();
    }

    public final synchronized boolean isTextSelectionLicensed() {
        if (textSelectionSupported == null) {
            textSelectionSupported =
                    NativeLicense.license().supportsFeatures(EnumSet.of(NativeLicenseFeatures.TEXT_SELECTION));
        }
        return textSelectionSupported;
    }

    public final synchronized boolean isIndexedFtsLicensed() {
        if (indexedFtsSupported == null) {
            indexedFtsSupported =
                    NativeLicense.license().supportsFeatures(EnumSet.of(NativeLicenseFeatures.INDEXED_FTS));
        }

        return indexedFtsSupported;
    }

    public final synchronized boolean isPdfCreationLicensed() {
        if (pdfCreationSupported == null) {
            pdfCreationSupported = NativeLicense.license().supportsFeatures(EnumSet.of(NativeLicenseFeatures.PDF_CREATION));
        }

        return pdfCreationSupported;
    }

    public final synchronized boolean isDocumentEditingLicensed() {
        if (documentEditingSupported == null) {
            documentEditingSupported = NativeLicense.license().supportsFeatures(EnumSet.of(NativeLicenseFeatures.DOCUMENT_EDITING));
        }

        return documentEditingSupported;
    }

    /**
     * Clears every cached answer, so each isXLicensed method queries the native license again on
     * its next call.
     */
    public final synchronized void resetCache() {
        annotationEditingSupported = null;
        textSelectionSupported = null;
        indexedFtsSupported = null;
        pdfCreationSupported = null;
        documentEditingSupported = null;
        acroFormsSupported = null;
    }
}
