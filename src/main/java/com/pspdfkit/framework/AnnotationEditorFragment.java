/*
 * Provides the base dialog for editing one annotation of a document shown in a PdfFragment.
 * attachPdfFragment copies the fragment's configuration, defaults, preferences and internal
 * document, and registers this dialog for annotation updates. setAnnotation keeps a reference to
 * the annotation (object number and page index) and hands the annotation to onAnnotationLoaded.
 * That reference is saved with the instance state and, after recreation, resolved again against
 * the internal document, with the result delivered on the main thread. The update listener is
 * registered in onStart and removed in onStop, and dismissal passes the modified flag to the
 * dismissed listener.
 */
package com.pspdfkit.framework;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsManager;
import com.pspdfkit.annotations.defaults.AnnotationPreferencesManager;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;
import com.pspdfkit.utils.Optional;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Base dialog fragment for annotation editors.
 */
public abstract class AnnotationEditorFragment extends DialogFragment implements AnnotationManager.OnAnnotationUpdatedListener {

    /**
     * This interface can be used to get notified if the fragment is dismissed.
     */
    public interface OnEditorDismissedListener {

        /**
         * Will be called when the fragment will be dismissed.
         *
         * @param annotationEditorFragment The fragment.
         * @param annotationUpdated A flag that indicated whether the annotation was updated or not.
         */
        void onEditorFragmentDismissed(AnnotationEditorFragment annotationEditorFragment,
                                       boolean annotationUpdated);

    }

    /**
     * Null until attachPdfFragment copies it from the PdfFragment.
     */
    public PdfConfiguration configuration;

    AnnotationPreferencesManager annotationPreferences;

    AnnotationDefaultsManager annotationDefaults;

    /**
     * Set by attachPdfFragment only if the fragment already has a document, or by
     * setInternalDocument; restoreAnnotation does nothing while it is null.
     */
    public InternalPdfDocument internalDocument;

    /**
     * Identifies the edited annotation by object number and page index, and is stored in the saved
     * state under the key "annotation".
     */
    public AnnotationReference annotationReference;

    private PdfFragment pdfFragment;

    /**
     * This class never sets it to true; onDismiss passes its value to the listener as
     * annotationUpdated.
     */
    boolean modified = false;
    public OnEditorDismissedListener editorDismissedListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs only after recreation. If internalDocument is still null here, nothing is
        // resolved until setInternalDocument supplies the document.
        if (savedInstanceState != null) {
            annotationReference = savedInstanceState.getParcelable("annotation");
            restoreAnnotation();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("annotation", annotationReference);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The 540 threshold picks a floating dialog without a title on large screens and a
        // frameless panel on small ones. setStyle must run before super.onCreateDialog, because
        // the dialog takes its theme when it is built.
        if (DeviceUtils.isMinScreenSizeAtLeast(getActivity(), 540)) {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.pspdf__Dialog_Light);
        } else {
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.pspdf__Dialog_Light_Panel);
        }

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back goes through dismiss so that onDismiss notifies the listener; returning
                // true consumes the key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (editorDismissedListener != null) {
            editorDismissedListener.onEditorFragmentDismissed(this, modified);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // MATCH_PARENT makes the editor fill the window on small screens; only large
                // screens get the fixed dimensions below.
                int width = ViewGroup.LayoutParams.MATCH_PARENT, height = ViewGroup.LayoutParams.MATCH_PARENT;

                if (DeviceUtils.isMinScreenSizeAtLeast(getActivity(), 540)) { // fixed size on large screens
                    width = getResources().getDimensionPixelSize(R.dimen.pspdf__annotation_editor_width);
                    height = getResources().getDimensionPixelSize(R.dimen.pspdf__annotation_editor_height);
                }
                dialog.getWindow().setLayout(width, height);
            }
        }

        // The listener is registered again here because onStop removes it, so updates arrive only
        // while the dialog is started.
        if (pdfFragment != null) {
            pdfFragment.registerAnnotationUpdatedListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (pdfFragment != null) {
            pdfFragment.unregisterAnnotationUpdatedListener(this);
        }
    }

    /**
     * Must run before the dialog starts so that the defaults, preferences and listener are set;
     * internalDocument keeps its earlier value if the fragment has no document yet.
     */
    public final void attachPdfFragment(PdfFragment pdfFragment) {
        this.pdfFragment = pdfFragment;
        this.annotationDefaults = pdfFragment.getAnnotationDefaults();
        this.annotationPreferences = pdfFragment.getAnnotationPreferences();
        this.configuration = pdfFragment.getConfiguration();
        if (pdfFragment.getDocument() != null) {
            this.internalDocument = pdfFragment.getDocument().getInternal();
        }
        pdfFragment.registerAnnotationUpdatedListener(this);
    }

    /**
     * Sets the annotation to edit with this fragment.
     *
     * @param annotation the annotation you can modify with this class
     */
    public final void setAnnotation(Annotation annotation) {
        // Ignore the annotation that is already being edited.
        if (annotationReference != null) {
            // A matching object number and page index means this annotation is already loaded, so
            // onAnnotationLoaded is not called again.
            if (annotation.getObjectNumber() == annotationReference.objectNumber
                    && annotation.getPageIndex() == annotationReference.pageIndex) {
                return;
            }
        }

        this.annotationReference = new AnnotationReference(annotation);
        onAnnotationLoaded(annotation);
    }

    /**
     * Will set the internal document.
     *
     * @param internalDocument the document to set
     */
    public final void setInternalDocument(InternalPdfDocument internalDocument) {
        this.internalDocument = internalDocument;

        // Resolves a reference restored from saved state now that a document is available; it does
        // nothing if no reference exists.
        restoreAnnotation();
    }

    /**
     * You should override this method to know when the annotation has been loaded.
     *
     * @param annotation the loaded annotation
     */
    protected void onAnnotationLoaded(Annotation annotation) {

    }

    /**
     * Empty by default; it is called only while this dialog is registered with the PdfFragment.
     */
    @Override
    public void onAnnotationUpdated(Annotation annotation) {
    }

    private void restoreAnnotation() {
        if (annotationReference != null && internalDocument != null) {
            // An empty Optional means the reference no longer resolves, and it is ignored; errors
            // are only logged, so the editor stays without an annotation.
            annotationReference.resolve(internalDocument)
                               .observeOn(AndroidSchedulers.mainThread())
                               .subscribe(new Consumer<Optional<Annotation>>() {
                                       @Override
                                       public void accept(Optional<Annotation> annotation) {
                                           if (annotation.isPresent()) {
                                               onAnnotationLoaded(annotation.get());
                                           }
                                       }
                                   },
                                       new Consumer<Throwable>() {
                                       @Override
                                       public void accept(Throwable throwable) {
                                           PdfLog.error(2, "AnnotationEditorFragment", throwable,
                                                   "Could not restore annotation from instance state.", new Object[0]);
                                       }
                                   });
        }
    }

}
