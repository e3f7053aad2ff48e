package com.pspdfkit.ui;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsManager;
import com.pspdfkit.annotations.defaults.AnnotationPreferencesManager;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.AnnotationEventDispatcher;
import com.pspdfkit.framework.AnnotationModeController;
import com.pspdfkit.framework.AnnotationModeManager;
import com.pspdfkit.framework.AnnotationPreferences;
import com.pspdfkit.framework.DefaultAnnotationDefaultsManager;
import com.pspdfkit.framework.ObservableList;
import com.pspdfkit.framework.PageContentView;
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
import com.pspdfkit.ui.special_mode.manager.TextSelectionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a document in its document view, and holds what the annotation code asks of the viewer:
 * the document, its configuration and pages, the annotation defaults and preferences, and the
 * annotation and text selection listeners, which are called on the main thread. A page is drawn
 * anew when one of its annotations is updated.
 */
public class PdfFragment extends Fragment implements AnnotationManager, TextSelectionManager, AnnotationModeController {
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
    private final List<PdfDrawableProvider> drawableProviders = new ArrayList<>();
    private ToolManager toolManager;

    public PdfFragment() {
        annotationEventDispatcher.registerAnnotationUpdatedListener(new OnAnnotationUpdatedListener() {
            @Override
            public void onAnnotationUpdated(Annotation annotation) {
                PageLayout page = documentView == null ? null : documentView.getPageLayout(annotation.getPageIndex());
                if (page != null && page.getPageView() != null) {
                    PageContentView pageView = page.getPageView();
                    pageView.onAnnotationUpdated(annotation);
                    pageView.painter.requestRender();
                    pageView.overlayLayer.requestRender();
                }
            }
        });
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
                for (DocumentListener listener : documentListeners) {
                    if (listener.onPageClick(document, pageIndex, event, pagePosition, clickedAnnotation)) {
                        return true;
                    }
                }
                return false;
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
        documentView.setPageIndex(pageIndex);
        for (PdfDrawableProvider provider : drawableProviders) {
            documentView.addDrawableProvider(provider);
        }
        return documentView;
    }

    @Override
    public void onDestroyView() {
        exitCurrentlyActiveMode();
        toolManager = null;
        super.onDestroyView();
        pageIndex = getPageIndex();
        documentView = null;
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
        if (documentView != null) {
            if (toolManager == null) {
                toolManager = new ToolManager(this, documentView);
            }
            toolManager.setTool(tool);
        }
    }

    @Override
    public void exitCurrentlyActiveMode() {
        if (toolManager != null) {
            toolManager.exit();
        }
    }

    /**
     * Selects the annotation for editing, as after a note is created. The editing of selected
     * annotations is not part of the viewer yet.
     */
    public void enterAnnotationEditingMode(Annotation annotation) {
        getAnnotationModeManager().setAnnotationSelected(annotation, true);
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
            getFragmentManager().beginTransaction().detach(this).attach(this).commitNow();
        }
    }

    public int getPageIndex() {
        return documentView == null ? pageIndex : documentView.getPageIndex();
    }

    public void setPageIndex(int pageIndex) {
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
        return page == null ? 1f : page.getZoom();
    }

    /**
     * Sets the matrix to map the page's PDF points to its view's pixels; to identity for a page
     * not shown.
     */
    public void getPageToViewTransformation(int pageIndex, Matrix matrix) {
        PageLayout page = documentView == null ? null : documentView.getPageLayout(pageIndex);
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
        if (annotationDefaults == null) {
            annotationDefaults = new DefaultAnnotationDefaultsManager(getContext());
        }
        return annotationDefaults;
    }

    public AnnotationPreferencesManager getAnnotationPreferences() {
        if (annotationPreferences == null) {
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
}
