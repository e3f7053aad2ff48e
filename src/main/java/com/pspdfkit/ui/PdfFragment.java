package com.pspdfkit.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.LinkAnnotation;
import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.annotations.actions.UriAction;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsManager;
import com.pspdfkit.annotations.defaults.AnnotationPreferencesManager;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.AnnotationContainer;
import com.pspdfkit.framework.AnnotationEditor;
import com.pspdfkit.framework.AnnotationEventDispatcher;
import com.pspdfkit.framework.AnnotationModeController;
import com.pspdfkit.framework.AnnotationModeManager;
import com.pspdfkit.framework.AnnotationPersister;
import com.pspdfkit.framework.AnnotationPreferences;
import com.pspdfkit.framework.DefaultAnnotationDefaultsManager;
import com.pspdfkit.framework.FormElementEditor;
import com.pspdfkit.framework.FormManagerImpl;
import com.pspdfkit.framework.FormModeManager;
import com.pspdfkit.framework.LicenseFeatureChecker;
import com.pspdfkit.framework.OnLongPressListener;
import com.pspdfkit.framework.TextSelectionPopup;
import com.pspdfkit.framework.TextToSpeechHelper;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.media.MediaUri;
import com.pspdfkit.media.MediaVideoView;
import com.pspdfkit.media.MediaViewListener;
import com.pspdfkit.framework.NoteAnnotationEditor;
import com.pspdfkit.framework.ObservableList;
import com.pspdfkit.framework.PageContentView;
import com.pspdfkit.framework.SdkGlobals;
import com.pspdfkit.framework.TextSelectionListenerDispatcher;
import com.pspdfkit.framework.TextSelectionModeManager;
import com.pspdfkit.framework.ToolManager;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.listeners.SimpleDocumentListener;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;
import com.pspdfkit.ui.special_mode.manager.FormManager;
import com.pspdfkit.ui.special_mode.manager.TextSelectionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Shows a document in its document view, and holds what the annotation code asks of the viewer:
 * the document, its configuration and pages, the annotation defaults and preferences, and the
 * annotation and text selection listeners, which are called on the main thread. A page is drawn
 * anew when one of its annotations is updated.
 */
public class PdfFragment extends Fragment implements AnnotationManager, TextSelectionManager, FormManager, OnLongPressListener, AnnotationModeController {
    /**
     * Only newInstance sets this. A fragment made by the bare constructor has none, and
     * onCreateView then makes no view.
     */
    private PdfDocument document;
    private PdfConfiguration configuration;
    private DocumentView documentView;
    /**
     * The page to show once the document view is there.
     */
    private int pageIndex;
    private final ObservableList<DocumentListener> documentListeners = new ObservableList<>();
    private final AnnotationEventDispatcher annotationEventDispatcher = new AnnotationEventDispatcher();
    private final TextSelectionListenerDispatcher textSelectionListenerDispatcher = new TextSelectionListenerDispatcher();
    private AnnotationDefaultsManager annotationDefaults;
    private AnnotationPreferencesManager annotationPreferences;
    /**
     * Kept here so that every document view created later is given all providers again, including
     * those added while no view existed.
     */
    private final List<PdfDrawableProvider> drawableProviders = new ArrayList<>();
    private ToolManager toolManager;

    /**
     * Field initializers run before this body, so formManager is already set although it is
     * declared further down. Updates to annotations and form elements both redraw the page
     * concerned.
     */
    public PdfFragment() {
        annotationEventDispatcher.registerAnnotationUpdatedListener(new OnAnnotationUpdatedListener() {
            @Override
            public void onAnnotationUpdated(Annotation annotation) {
                renderAgain(annotation);
            }
        });
        // A form element's page shows its new value.
        formManager.registerFormElementUpdatedListener(new FormManager.OnFormElementUpdatedListener() {
            @Override
            public void onFormElementUpdated(FormElement formElement) {
                renderAgain(formElement.getAnnotation());
            }
        });
    }

    private void renderAgain(Annotation annotation) {
        // Nothing happens without a view, or for a page that has no layout or page view.
        PageLayout page = documentView == null ? null : documentView.getPageLayout(annotation.getPageIndex());
        if (page != null && page.getPageView() != null) {
            PageContentView pageView = page.getPageView();
            // The page view is told first, then both its content painter and its overlay layer are
            // asked to render.
            pageView.onAnnotationUpdated(annotation);
            pageView.painter.requestRender();
            pageView.overlayLayer.requestRender();
        }
    }

    public static PdfFragment newInstance(PdfDocument document, PdfConfiguration configuration) {
        PdfFragment fragment = new PdfFragment();
        fragment.document = document;
        fragment.configuration = configuration;
        return fragment;
    }

    /**
     * No view without a document (a fragment restored by the system, which its host replaces).
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (document == null) {
            return null;
        }
        documentView = new DocumentView(getContext(), document, configuration);
        documentView.setDocumentListener(new SimpleDocumentListener() {
            @Override
            public void onPageChanged(PdfDocument document, int pageIndex) {
                for (DocumentListener listener : documentListeners) {
                    listener.onPageChanged(document, pageIndex);
                }
            }

            @Override
            public boolean onPageClick(PdfDocument document, int pageIndex, MotionEvent event, PointF pagePosition, Annotation clickedAnnotation) {
                // Media links and form elements are handled before any document listener sees the
                // tap. A tap taken here never reaches them.
                if (onFormElementOrVideoClick(clickedAnnotation)) {
                    return true;
                }
                // Listeners are asked in turn. The first that returns true takes the tap, and the
                // rest are not asked.
                for (DocumentListener listener : documentListeners) {
                    if (listener.onPageClick(document, pageIndex, event, pagePosition, clickedAnnotation)) {
                        return true;
                    }
                }
                // Reached only when no listener took the tap.
                return selectTappedAnnotation(clickedAnnotation);
            }

            @Override
            public boolean onDocumentClick() {
                for (DocumentListener listener : documentListeners) {
                    if (listener.onDocumentClick()) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onDocumentZoomed(PdfDocument document, int pageIndex, float scaleFactor) {
                for (DocumentListener listener : documentListeners) {
                    listener.onDocumentZoomed(document, pageIndex, scaleFactor);
                }
            }
        });
        // Long presses come to onLongPress for text selection.
        documentView.setOnLongPressListener(this);
        // Opens on the stored page, which onDestroyView keeps when the view is recreated.
        documentView.setPageIndex(pageIndex);
        for (PdfDrawableProvider provider : drawableProviders) {
            documentView.addDrawableProvider(provider);
        }
        return documentView;
    }

    /**
     * A document changed in the viewer is saved as the viewer stops, where its document listeners
     * let it; they are told how the save ended.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Without a document, or with no unsaved changes, nothing is saved and no save event is
        // sent.
        if (document == null || !document.getInternal().getNativeDocument().isModified()) {
            return;
        }
        for (DocumentListener listener : documentListeners) {
            // A listener returning false cancels this save. Later listeners are not asked, and
            // none hears of an outcome.
            if (!listener.onDocumentSave(document, document.getDefaultDocumentSaveOptions())) {
                return;
            }
        }
        // The save and its callback work on this local reference.
        final PdfDocument saved = document;
        Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws IOException {
                return saved.saveIfModified();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BiConsumer<Boolean, Throwable>() {
            @Override
            public void accept(Boolean written, Throwable error) {
                for (DocumentListener listener : documentListeners) {
                    // The error is checked first because with an error, written is null and
                    // unboxing it would throw. When nothing was written, no listener is called.
                    if (error != null) {
                        listener.onDocumentSaveFailed(saved, error);
                    } else if (written) {
                        listener.onDocumentSaved(saved);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Modes end while the view still exists. The tool manager holds the old view, so it is
        // dropped and a new one is made for the next view.
        exitCurrentlyActiveMode();
        toolManager = null;
        super.onDestroyView();
        // Read before documentView is cleared, while getPageIndex still asks the view. Afterwards
        // it would only return the old stored value.
        pageIndex = getPageIndex();
        documentView = null;
    }

    // Annotation editing mode: the selected annotation, its frame over its page, its editor.

    private AnnotationEditor annotationEditor;
    /**
     * Non-null exactly while an annotation is selected. annotationEditor is always set by then.
     */
    private AnnotationContainer selection;

    /**
     * A tap on an annotation selects it where the licence lets its type be edited and its flags
     * allow; a tap elsewhere ends the selection.
     */
    private boolean selectTappedAnnotation(Annotation annotation) {
        // The annotation must be editable by its flags and its type allowed by the session store
        // for this configuration.
        if (annotation != null && AnnotationPersister.isEditable(annotation)
                && SdkGlobals.getSessionStore().canEditAnnotationType(configuration, annotation.getType())) {
            enterAnnotationEditingMode(annotation);
            // An existing note is edited in the note editor.
            if (annotation.getType() == AnnotationType.NOTE) {
                NoteAnnotationEditor.show(this, annotation);
            }
            // True takes the tap, so no further handling happens.
            return true;
        }
        // A tap on nothing, or on an annotation that cannot be edited, ends the current selection
        // and takes the tap. With no selection the tap is left unhandled.
        if (selection != null) {
            exitAnnotationEditingMode();
            return true;
        }
        return false;
    }

    /**
     * Selects the annotation on its shown page, unless a selected listener vetoes it: the frame
     * shows around it, and the editing mode starts (or changes from the previous selection).
     */
    public void enterAnnotationEditingMode(Annotation annotation) {
        PageLayout page = documentView == null ? null : documentView.getPageLayout(annotation.getPageIndex());
        // Selecting the annotation already selected does nothing. So does a page without a layout
        // or state.
        if (page == null || page.getState() == null || (selection != null && annotationEditor.getCurrentlySelectedAnnotation() == annotation)) {
            return;
        }
        if (annotationEditor == null) {
            // Made once and reused for every later selection.
            annotationEditor = new AnnotationEditor(annotationEventDispatcher, this);
        }
        AnnotationContainer container = new AnnotationContainer(page, configuration, annotationEditor);
        // The veto is asked before the previous selection is released. A vetoed selection leaves
        // the old one in place.
        if (!annotationEventDispatcher.shouldSelectAnnotation(container.getSelectionView(), annotation, false)) {
            return;
        }
        if (selection != null) {
            selection.release();
            // Deselection passes true here, where another annotation takes over, and false when
            // the mode simply ends.
            annotationEventDispatcher.deselectAnnotation(annotationEditor.getCurrentlySelectedAnnotation(), true);
        }
        selection = container;
        selection.select(annotation);
        // The editor knows the new selection before the selected listeners are told.
        annotationEditor.setCurrentlySelectedAnnotation(annotation);
        annotationEventDispatcher.setAnnotationSelected(annotation, false);
    }

    /**
     * Ends the selection and the editing mode.
     */
    private void exitAnnotationEditingMode() {
        if (selection != null) {
            // Read before the editor is cleared, so the deselected listeners get the annotation
            // that was selected.
            Annotation annotation = annotationEditor.getCurrentlySelectedAnnotation();
            selection.release();
            selection = null;
            annotationEditor.setCurrentlySelectedAnnotation(null);
            annotationEventDispatcher.deselectAnnotation(annotation, false);
        }
    }

    public PdfDocument getDocument() {
        return document;
    }

    /**
     * Enters annotation creation mode with the tool, or changes its tool: the tool's handler takes
     * the touches on each shown page. The creation toolbar offers only the tools the licence and
     * the configuration allow.
     */
    @Override
    public void enterAnnotationCreationMode(AnnotationTool tool) {
        // Without a view there is no creation mode. One tool manager serves each view, and a later
        // call only changes its tool.
        if (documentView != null) {
            if (toolManager == null) {
                toolManager = new ToolManager(this, documentView);
            }
            toolManager.setTool(tool);
        }
    }

    @Override
    public void exitCurrentlyActiveMode() {
        exitAnnotationEditingMode();
        // Only a creation mode that was started has a tool manager to end.
        if (toolManager != null) {
            toolManager.exit();
        }
    }

    /**
     * The tool of annotation creation mode; null outside it.
     */
    public AnnotationTool getActiveAnnotationTool() {
        return toolManager == null ? null : toolManager.getActiveAnnotationTool();
    }

    public PdfConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Lays the document out again with the configuration.
     */
    public void setConfiguration(PdfConfiguration configuration) {
        this.configuration = configuration;
        if (isAdded()) {
            // Detaching and attaching rebuilds the view with the new configuration, and commitNow
            // does it at once. A fragment not yet added uses the configuration when its view is
            // first created.
            getFragmentManager().beginTransaction().detach(this).attach(this).commitNow();
        }
    }

    public int getPageIndex() {
        // The view's page while shown, otherwise the stored one.
        return documentView == null ? pageIndex : documentView.getPageIndex();
    }

    public void setPageIndex(int pageIndex) {
        // Also stored, so a view created later opens on this page.
        this.pageIndex = pageIndex;
        if (documentView != null) {
            documentView.setPageIndex(pageIndex);
        }
    }

    /**
     * How far the page is zoomed beyond fitting the view; 1 for a page not shown.
     */
    public float getZoomScale(int pageIndex) {
        PageLayout page = documentView == null ? null : documentView.getPageLayout(pageIndex);
        // Gives 1 for a page that has no layout, or when no view exists.
        return page == null ? 1f : page.getZoom();
    }

    /**
     * Sets the matrix to map the page's PDF points to its view's pixels; to identity for a page
     * not shown.
     */
    public void getPageToViewTransformation(int pageIndex, Matrix matrix) {
        PageLayout page = documentView == null ? null : documentView.getPageLayout(pageIndex);
        // A page without a layout state has no mapping yet, so the matrix becomes identity.
        if (page == null || page.getState() == null) {
            matrix.reset();
        } else {
            page.getPdfToViewTransformation(matrix);
        }
    }

    /**
     * Draws the provider's drawables over the document's pages.
     */
    public void addDrawableProvider(PdfDrawableProvider provider) {
        drawableProviders.add(provider);
        if (documentView != null) {
            documentView.addDrawableProvider(provider);
        }
    }

    public void registerDocumentListener(DocumentListener listener) {
        documentListeners.add(listener);
    }

    public void unregisterDocumentListener(DocumentListener listener) {
        documentListeners.remove(listener);
    }

    /**
     * The defaults of each annotation type, whose providers a caller can replace.
     */
    public AnnotationDefaultsManager getAnnotationDefaults() {
        // Created on first use from getContext(), which is null before the fragment is attached.
        // Later calls return the same instance.
        if (annotationDefaults == null) {
            annotationDefaults = new DefaultAnnotationDefaultsManager(getContext());
        }
        return annotationDefaults;
    }

    public AnnotationPreferencesManager getAnnotationPreferences() {
        if (annotationPreferences == null) {
            // Built on the defaults, so the first call here also creates the defaults.
            annotationPreferences = new AnnotationPreferences(getAnnotationDefaults());
        }
        return annotationPreferences;
    }

    /**
     * Dispatches the annotation events to the listeners registered here.
     */
    public AnnotationModeManager getAnnotationModeManager() {
        return annotationEventDispatcher;
    }

    /**
     * Dispatches the text selection events to the listeners registered here.
     */
    public TextSelectionModeManager getTextSelectionModeManager() {
        return textSelectionListenerDispatcher;
    }

    @Override
    public void registerAnnotationSelectedListener(OnAnnotationSelectedListener listener) {
        annotationEventDispatcher.registerAnnotationSelectedListener(listener);
    }

    @Override
    public void unregisterAnnotationSelectedListener(OnAnnotationSelectedListener listener) {
        annotationEventDispatcher.unregisterAnnotationSelectedListener(listener);
    }

    @Override
    public void registerAnnotationDeselectedListener(OnAnnotationDeselectedListener listener) {
        annotationEventDispatcher.registerAnnotationDeselectedListener(listener);
    }

    @Override
    public void unregisterAnnotationDeselectedListener(OnAnnotationDeselectedListener listener) {
        annotationEventDispatcher.unregisterAnnotationDeselectedListener(listener);
    }

    @Override
    public void registerAnnotationUpdatedListener(OnAnnotationUpdatedListener listener) {
        annotationEventDispatcher.registerAnnotationUpdatedListener(listener);
    }

    @Override
    public void unregisterAnnotationUpdatedListener(OnAnnotationUpdatedListener listener) {
        annotationEventDispatcher.unregisterAnnotationUpdatedListener(listener);
    }

    @Override
    public void registerAnnotationCreationModeChangeListener(OnAnnotationCreationModeChangeListener listener) {
        annotationEventDispatcher.registerAnnotationCreationModeChangeListener(listener);
    }

    @Override
    public void unregisterAnnotationCreationModeChangeListener(OnAnnotationCreationModeChangeListener listener) {
        annotationEventDispatcher.unregisterAnnotationCreationModeChangeListener(listener);
    }

    @Override
    public void registerAnnotationCreationModeSettingsChangeListener(OnAnnotationCreationModeSettingsChangeListener listener) {
        annotationEventDispatcher.registerAnnotationCreationModeSettingsChangeListener(listener);
    }

    @Override
    public void unregisterAnnotationCreationModeSettingsChangeListener(OnAnnotationCreationModeSettingsChangeListener listener) {
        annotationEventDispatcher.unregisterAnnotationCreationModeSettingsChangeListener(listener);
    }

    @Override
    public void registerAnnotationEditingModeChangeListener(OnAnnotationEditingModeChangeListener listener) {
        annotationEventDispatcher.registerAnnotationEditingModeChangeListener(listener);
    }

    @Override
    public void unregisterAnnotationEditingModeChangeListener(OnAnnotationEditingModeChangeListener listener) {
        annotationEventDispatcher.unregisterAnnotationEditingModeChangeListener(listener);
    }

    @Override
    public void registerTextSelectionModeChangeListener(OnTextSelectionModeChangeListener listener) {
        textSelectionListenerDispatcher.registerTextSelectionModeChangeListener(listener);
    }

    @Override
    public void unregisterTextSelectionModeChangeListener(OnTextSelectionModeChangeListener listener) {
        textSelectionListenerDispatcher.unregisterTextSelectionModeChangeListener(listener);
    }

    @Override
    public void registerTextSelectionChangeListener(OnTextSelectionChangeListener listener) {
        textSelectionListenerDispatcher.registerTextSelectionChangeListener(listener);
    }

    @Override
    public void unregisterTextSelectionChangeListener(OnTextSelectionChangeListener listener) {
        textSelectionListenerDispatcher.unregisterTextSelectionChangeListener(listener);
    }

    // Forms, text selection and media.

    private final FormManagerImpl formManager = new FormManagerImpl();

    /**
     * Dispatches the form events to the listeners registered here.
     */
    public FormModeManager getFormModeManager() {
        return formManager;
    }

    /**
     * A tap on a form element goes to the clicked listeners and, where none takes it and the
     * licence allows forms, to its editor; a video link plays in a media view.
     */
    private boolean onFormElementOrVideoClick(Annotation annotation) {
        // Every link with a URI action opens the media view and takes the tap, before any form
        // handling.
        if (annotation instanceof LinkAnnotation && ((LinkAnnotation) annotation).getAction() instanceof UriAction) {
            showMediaView(MediaUri.parse(((UriAction) ((LinkAnnotation) annotation).getAction()).getUri()));
            return true;
        }
        // Only widget annotations can map to a form element. Any other tap returns false and goes
        // on to the listeners.
        FormElement element = annotation instanceof WidgetAnnotation ? FormElementEditor.getFormElement(document, annotation) : null;
        if (element == null) {
            return false;
        } else if (formManager.canSelectFormElement(element)) {
            // A clicked listener took the tap, so the editor is not started.
            return true;
        }
        LicenseFeatureChecker licence = SdkGlobals.getSessionStore();
        // Editing needs all three: the forms licence, the configuration and document allowing
        // edits, and the element's own flags.
        if (licence.isAcroFormsLicensed() && licence.canEditForms(configuration, document) && AnnotationPersister.isFormElementEditable(element)) {
            new FormElementEditor(this, formManager, element).start();
            return true;
        }
        return false;
    }

    /**
     * Plays the link's content in a dialog, with a spinner until it is ready; an error closes it.
     */
    private void showMediaView(MediaUri link) {
        final MediaVideoView video = new MediaVideoView(getContext());
        final ProgressBar loading = new ProgressBar(getContext());
        FrameLayout content = new FrameLayout(getContext());
        content.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        content.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(content);
        // The video is closed on every dismissal, by the user or by a content error.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                video.close();
            }
        });
        video.setMediaViewListener(new MediaViewListener() {
            @Override
            public void onContentReady() {
                // The spinner hides once the content is ready; until then it is shown over the
                // video.
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onContentError() {
                dialog.dismiss();
            }
        });
        // The dialog is shown before playback starts.
        dialog.show();
        video.start(link.getOptions(), link.getContent());
    }

    /**
     * A long press on text selects its word where the licence allows text selection.
     */
    @Override
    public boolean onLongPress(PdfDocument document, int pageIndex, MotionEvent event, PointF pdfPoint, Annotation clickedAnnotation) {
        // A press on an annotation returns false, and so does a press where selectWordAt finds no
        // word.
        return clickedAnnotation == null && SdkGlobals.getSessionStore().isTextSelectionLicensed()
                && TextSelectionPopup.selectWordAt(this, pageIndex, pdfPoint, event) != null;
    }

    /**
     * Reading aloud ends with the viewer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reading aloud stops after the fragment's own teardown.
        TextToSpeechHelper.stop();
    }

    @Override
    public void registerFormElementSelectedListener(OnFormElementSelectedListener listener) {
        formManager.registerFormElementSelectedListener(listener);
    }

    @Override
    public void unregisterFormElementSelectedListener(OnFormElementSelectedListener listener) {
        formManager.unregisterFormElementSelectedListener(listener);
    }

    @Override
    public void registerFormElementDeselectedListener(OnFormElementDeselectedListener listener) {
        formManager.registerFormElementDeselectedListener(listener);
    }

    @Override
    public void unregisterFormElementDeselectedListener(OnFormElementDeselectedListener listener) {
        formManager.unregisterFormElementDeselectedListener(listener);
    }

    @Override
    public void registerFormElementUpdatedListener(OnFormElementUpdatedListener listener) {
        formManager.registerFormElementUpdatedListener(listener);
    }

    @Override
    public void unregisterFormElementUpdatedListener(OnFormElementUpdatedListener listener) {
        formManager.unregisterFormElementUpdatedListener(listener);
    }

    @Override
    public void registerFormElementEditingModeChangeListener(OnFormElementEditingModeChangeListener listener) {
        formManager.registerFormElementEditingModeChangeListener(listener);
    }

    @Override
    public void unregisterFormElementEditingModeChangeListener(OnFormElementEditingModeChangeListener listener) {
        formManager.unregisterFormElementEditingModeChangeListener(listener);
    }

    @Override
    public void registerFormElementClickedListener(OnFormElementClickedListener listener) {
        formManager.registerFormElementClickedListener(listener);
    }

    @Override
    public void unregisterFormElementClickedListener(OnFormElementClickedListener listener) {
        formManager.unregisterFormElementClickedListener(listener);
    }
}
