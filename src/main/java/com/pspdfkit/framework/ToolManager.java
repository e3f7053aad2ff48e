package com.pspdfkit.framework;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsBorderStyleProvider;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsColorProvider;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsFillColorProvider;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsLineEndTypeProvider;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsManager;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsTextSizeProvider;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsThicknessProvider;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.events.Commands;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import unnamed.LineEndPair;

/**
 * Creation mode on a document view: the active tool's handler on each shown page, and the colour,
 * fill, thickness (text size for free text), border and line ends that new annotations take from
 * the annotation defaults, the colour as last chosen.
 */
public final class ToolManager implements AnnotationCreationController, RecyclerView.OnChildAttachStateChangeListener {
    private final PdfFragment fragment;
    private final DocumentView documentView;
    /**
     * The tool of creation mode; null outside it.
     */
    private AnnotationTool activeTool;
    /**
     * Handlers of the pages now shown. Attach, recycle, exit and detachHandlers keep it current.
     */
    final List<AnnotationToolHandler> handlers = new ArrayList<>();

    public ToolManager(PdfFragment fragment, DocumentView documentView) {
        this.fragment = fragment;
        this.documentView = documentView;
        // Pages shown later are given a handler of the active tool when they attach.
        documentView.addOnChildAttachStateChangeListener(this);
        // The note editor opens for any annotation the event bus asks for, in creation mode or
        // not.
        documentView.getEventBus().observe(Commands.ShowAnnotationEditor.class).subscribe(new Consumer<Commands.ShowAnnotationEditor>() {
            @Override
            public void accept(Commands.ShowAnnotationEditor command) {
                NoteAnnotationEditor.show(ToolManager.this.fragment, command.annotation);
            }
        });
    }

    /**
     * Enters creation mode with the tool, or changes its tool: what the previous tool holds is
     * handed on and each shown page gets a handler of the new one.
     */
    public void setTool(AnnotationTool tool) {
        // Read before activeTool changes; it decides between start and resume below.
        boolean entering = activeTool == null;
        // Old handlers go first. onChildViewAttachedToWindow skips pages that still have one, so
        // this lets every page get a new one.
        detachHandlers();
        activeTool = tool;
        // Pages already shown get no attach callback, so they go through the same path here.
        for (int i = 0; i < documentView.getChildCount(); i++) {
            onChildViewAttachedToWindow(documentView.getChildAt(i));
        }
        if (entering) {
            getAnnotationManager().startAnnotationCreation(this);
        } else {
            getAnnotationManager().resumeAnnotationCreation(this);
        }
    }

    /**
     * Leaves creation mode; the handlers hand on what they hold.
     */
    public void exit() {
        // Outside creation mode this does nothing, so calling it twice is harmless.
        if (activeTool != null) {
            detachHandlers();
            activeTool = null;
            getAnnotationManager().stopAnnotationCreation(this);
        }
    }

    private void detachHandlers() {
        for (int i = 0; i < documentView.getChildCount(); i++) {
            // Every child must be a PageLayout. A page without a page view is skipped.
            PageContentView page = ((PageLayout) documentView.getChildAt(i)).getPageView();
            if (page != null && page.toolHandler != null) {
                AnnotationToolHandler handler = page.toolHandler;
                // The page drops the handler before finish and onBack run. The page is then
                // redrawn without what the handler drew.
                page.toolHandler = null;
                handler.finish();
                handler.onBack();
                handlers.remove(handler);
                page.invalidate();
            }
        }
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        PageContentView page = ((PageLayout) view).getPageView();
        // Only in creation mode, and only on a page without a handler, so a page never holds two.
        if (activeTool != null && page != null && page.toolHandler == null) {
            page.toolHandler = createHandler(activeTool);
            page.toolHandler.attach(page, documentView.getEventBus());
            // The handler gets the current transformation at once, not on the next change.
            page.toolHandler.onMatrixChanged(page.getPDFToPageViewTransformation());
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        PageContentView page = ((PageLayout) view).getPageView();
        if (page != null && page.toolHandler != null) {
            // A page leaving the window has its handler recycled, not finished.
            page.toolHandler.recycle();
            handlers.remove(page.toolHandler);
            page.toolHandler = null;
        }
    }

    private AnnotationToolHandler createHandler(AnnotationTool tool) {
        switch (tool) {
            case INK: return new InkTool(this);
            case LINE: return new LineTool(this);
            case SQUARE: return new SquareHandler(this);
            case CIRCLE: return new CircleHandler(this);
            case POLYGON: return new PolygonHandler(this);
            case POLYLINE: return new PolylineHandler(this);
            case HIGHLIGHT: return new HighlightTool(this);
            case SQUIGGLY: return new SquigglyHandler(this);
            case STRIKEOUT: return new StrikeOutHandler(this);
            case UNDERLINE: return new UnderlineHandler(this);
            case FREETEXT: return new FreeTextTool(this);
            case NOTE: return new NoteCreationHandler(this);
            case STAMP: return new StampHandler(this);
            // Both tools share one handler that is told which of them it is.
            case IMAGE: case CAMERA: return new ImageHandler(this, tool);
            case SIGNATURE: return new SignatureHandler(this);
            // Any other tool gets a NoneTool.
            default: return new NoneTool(this);
        }
    }

    public Context getContext() {
        return fragment.getContext();
    }

    public PdfFragment getFragment() {
        return fragment;
    }

    public PdfConfiguration getConfiguration() {
        return fragment.getConfiguration();
    }

    public AnnotationModeManager getAnnotationManager() {
        return fragment.getAnnotationModeManager();
    }

    public AnnotationTool getActiveAnnotationTool() {
        return activeTool;
    }

    /**
     * Null outside creation mode.
     */
    private AnnotationType getType() {
        return activeTool == null ? null : activeTool.toAnnotationType();
    }

    /**
     * Null outside creation mode, so the getters below fall back to their own values.
     */
    private <T> T getProvider(Class<T> type) {
        return getType() == null ? null : getProvider(getType(), type);
    }

    private <T> T getProvider(AnnotationType annotationType, Class<T> type) {
        AnnotationDefaultsManager defaults = fragment.getAnnotationDefaults();
        // The unchecked casts let one lookup serve every provider interface. Callers treat null as
        // no provider.
        return (T) defaults.getAnnotationDefaultsProvider(annotationType, (Class) type);
    }

    @Override
    public int getColor() {
        // The colour comes from the annotation preferences, the last chosen one, not from a
        // provider. It is 0 outside creation mode.
        return getType() == null ? 0 : fragment.getAnnotationPreferences().getColor(getType());
    }

    @Override
    public int getFillColor() {
        AnnotationDefaultsFillColorProvider provider = getProvider(AnnotationDefaultsFillColorProvider.class);
        return provider == null ? 0 : provider.getDefaultFillColor();
    }

    @Override
    public int getThickness() {
        // For free text the thickness is the text size, rounded. For example, 12.6 gives 13.
        if (getType() == AnnotationType.FREETEXT) {
            AnnotationDefaultsTextSizeProvider provider = getProvider(AnnotationDefaultsTextSizeProvider.class);
            return provider == null ? 0 : Math.round(provider.getDefaultTextSize());
        }
        AnnotationDefaultsThicknessProvider provider = getProvider(AnnotationDefaultsThicknessProvider.class);
        // With no provider the thickness is 1, not 0.
        return provider == null ? 1 : Math.round(provider.getDefaultThickness());
    }

    public BorderStyle getBorderStyle() {
        AnnotationDefaultsBorderStyleProvider provider = getProvider(AnnotationDefaultsBorderStyleProvider.class);
        // SOLID when the type has no border style provider.
        return provider == null ? BorderStyle.SOLID : provider.getDefaultBorderStylePreset().getBorderStyle();
    }

    public List<Integer> getBorderDashArray() {
        AnnotationDefaultsBorderStyleProvider provider = getProvider(AnnotationDefaultsBorderStyleProvider.class);
        BorderStylePreset preset = provider == null ? null : provider.getDefaultBorderStylePreset();
        // Null when there is no provider or no preset.
        return preset == null ? null : preset.getDashArray();
    }

    public LineEndPair<LineEndType, LineEndType> getLineEnds() {
        AnnotationDefaultsLineEndTypeProvider provider = getProvider(AnnotationDefaultsLineEndTypeProvider.class);
        // Both ends are NONE when the type has no line end provider.
        return provider == null ? new LineEndPair<>(LineEndType.NONE, LineEndType.NONE) : provider.getDefaultLineEnds();
    }

    /**
     * Gives a new annotation the colour (as last chosen) and fill colour of its type's defaults,
     * where the type has them; the tools set the rest.
     */
    public void applyCreationDefaults(Annotation annotation) {
        // The provider only shows that the type takes a colour. The value comes from the
        // preferences.
        if (getProvider(annotation.getType(), AnnotationDefaultsColorProvider.class) != null) {
            annotation.setColor(fragment.getAnnotationPreferences().getColor(annotation.getType()));
        }
        AnnotationDefaultsFillColorProvider fill = getProvider(annotation.getType(), AnnotationDefaultsFillColorProvider.class);
        if (fill != null) {
            annotation.setFillColor(fill.getDefaultFillColor());
        }
    }

    public void onAnnotationCreated(Annotation annotation) {
        applyCreationDefaults(annotation);
    }

    /**
     * Hands the annotation to its page's annotation provider; once it is added the page shows it.
     * A refusal (the licence's) is told to the user.
     */
    public void addAnnotationToPage(final Annotation annotation) {
        // The add runs asynchronously. Its result is handled on the main thread, because saving
        // and the toast touch the UI.
        fragment.getDocument().getAnnotationProvider().addAnnotationToPageAsync(annotation)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() {
                        // Saved only once the add has succeeded.
                        AnnotationPersister.saveAnnotation(fragment, getAnnotationManager(), annotation);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        onError(throwable);
                    }
                });
    }

    /**
     * A write that failed, such as one the licence refuses: its message is shown.
     */
    public void onError(Throwable throwable) {
        PdfLog.error(-1, "PSPDFKit.Annotations", throwable, "Could not write the annotation.");
        // A fragment no longer attached has no context; the error is then only logged.
        if (getContext() != null) {
            Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creation mode has no long press menu: a handler's long press shows nothing.
     */
    public void showLongPressMenu(AnnotationToolHandler handler) {
    }

    /**
     * A handler that attaches reports here so it is counted among the shown pages' handlers.
     */
    public void onHandlerAttached(AnnotationToolHandler handler) {
        handlers.add(handler);
    }

    /**
     * A recycled handler is taken out of the list.
     */
    public void onHandlerRecycled(AnnotationToolHandler handler) {
        handlers.remove(handler);
    }

    /**
     * A handler that exits is taken out of the list too.
     */
    public void onHandlerExited(AnnotationToolHandler handler) {
        handlers.remove(handler);
    }
}
