/*
 * Tracks the one annotation being edited in a PDF fragment and turns selection changes into start,
 * resume or stop calls on the annotation mode manager. Delete and save go through the document's
 * annotation provider and AnnotationPersister, and do nothing without a selection or an attached
 * activity. An inspector controller can be bound or unbound at any time. If the picker is asked
 * for before one is bound, a pending flag makes the next bind resume editing.
 */
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;
import com.pspdfkit.ui.special_mode.controller.AnnotationInspectorController;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;

public final class AnnotationEditor extends SpecialModeBase implements AnnotationEditingController {
    private Annotation selectedAnnotation;
    private AnnotationInspectorController inspectorController = null;
    /**
     * Set when the picker was asked for with no inspector bound, or when a bound inspector is
     * replaced.
     */
    private boolean inspectorPending = false;
    private final PdfFragment fragment;
    private final AnnotationModeManager annotationManager;

    public AnnotationEditor(AnnotationModeManager annotationModeManager, PdfFragment pdfFragment) {
        // The fragment itself is passed as the mode controller, so exitActiveMode calls
        // exitCurrentlyActiveMode on the fragment.
        super(pdfFragment.getContext(), pdfFragment);
        this.fragment = pdfFragment;
        this.annotationManager = annotationModeManager;
    }

    public final void setCurrentlySelectedAnnotation(Annotation annotation) {
        // Clearing the selection stops editing before the field is nulled, so the manager is
        // called while the getter still returns the old annotation.
        if (annotation == null) {
            this.annotationManager.stopAnnotationEditing(this);
            this.selectedAnnotation = null;
        } else if (this.selectedAnnotation == null) {
            this.selectedAnnotation = annotation;
            this.annotationManager.startAnnotationEditing(this);
        } else {
            this.selectedAnnotation = annotation;
            this.annotationManager.resumeAnnotationEditing(this);
        }
    }

    @Override // com.pspdfkit.ui.special_mode.controller.AnnotationEditingController
    public final Annotation getCurrentlySelectedAnnotation() {
        return this.selectedAnnotation;
    }

    @Override // com.pspdfkit.ui.special_mode.controller.AnnotationEditingController
    public final AnnotationManager getAnnotationManager() {
        return this.annotationManager;
    }

    @Override // com.pspdfkit.ui.special_mode.controller.AnnotationEditingController
    public final void deleteCurrentlySelectedAnnotation() {
        final Annotation annotation = this.selectedAnnotation;
        // Needs a selected annotation, an attached activity and a loaded document; otherwise it
        // returns without doing anything.
        if (annotation == null || this.fragment.getActivity() == null) {
            return;
        }
        PdfDocument document = this.fragment.getDocument();
        if (document == null) {
            return;
        }
        // The annotation is removed from its page first, then persisted, and the delete_annotation
        // event is then sent carrying its data.
        document.getAnnotationProvider().removeAnnotationFromPage(annotation);
        AnnotationPersister.saveAnnotation(this.fragment, this.annotationManager, annotation);
        SdkGlobals.getEventStore().event("delete_annotation").addAnnotationData(annotation).send();
    }

    @Override // com.pspdfkit.ui.special_mode.controller.AnnotationEditingController
    public final void saveCurrentlySelectedAnnotation() {
        Annotation annotation = this.selectedAnnotation;
        if (annotation == null || this.fragment.getActivity() == null) {
            return;
        }
        // Unlike delete, save calls prepareForSave on the annotation before handing it to
        // AnnotationPersister.
        annotation.prepareForSave();
        AnnotationPersister.saveAnnotation(this.fragment, this.annotationManager, this.selectedAnnotation);
    }

    @Override // com.pspdfkit.ui.special_mode.controller.AnnotationEditingController
    public final PdfFragment getFragment() {
        return this.fragment;
    }

    @Override // com.pspdfkit.ui.special_mode.controller.AnnotationEditingController
    public final boolean shouldDisplayPicker() {
        // With no selection this returns false; with a selection but no inspector bound it also
        // returns false and marks the request pending, so the next bind calls
        // resumeAnnotationEditing.
        boolean hasInspector = false;
        if (this.selectedAnnotation != null) {
            if (this.inspectorController == null) {
                this.inspectorPending = true;
            } else {
                hasInspector = this.inspectorController.hasAnnotationInspector();
            }
            return hasInspector;
        }
        return false;
    }

    @Override // com.pspdfkit.ui.special_mode.controller.AnnotationEditingController
    public final void toggleAnnotationInspector() {
        if (this.inspectorController != null) {
            // Does nothing while no inspector is bound; the toggle is always requested with true.
            this.inspectorController.toggleAnnotationInspector(true);
        }
    }

    @Override // com.pspdfkit.ui.special_mode.controller.AnnotationEditingController
    public final void bindAnnotationInspectorController(AnnotationInspectorController annotationInspectorController) {
        // Replacing an already bound inspector also counts as pending, so binding the new
        // controller is followed by a resume.
        if (this.inspectorController != null) {
            this.inspectorPending = true;
        }
        this.inspectorController = annotationInspectorController;
        // The pending flag is cleared once editing resumes, so a later bind resumes only on a new
        // request.
        if (this.inspectorPending) {
            this.inspectorPending = false;
            this.annotationManager.resumeAnnotationEditing(this);
        }
    }

    @Override // com.pspdfkit.ui.special_mode.controller.AnnotationEditingController
    public final void unbindAnnotationInspectorController() {
        // After unbinding, the next shouldDisplayPicker call with a selection marks the request
        // pending again.
        this.inspectorController = null;
    }
}
