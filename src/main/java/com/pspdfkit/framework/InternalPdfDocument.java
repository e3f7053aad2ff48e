package com.pspdfkit.framework;

import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.jni.NativeDocument;
import com.pspdfkit.framework.jni.NativeDocumentSaveOptions;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Scheduler;

/**
 * The opened document as the renderer sees it: its native document, its content's id for the page
 * cache and the render threads.
 */
public final class InternalPdfDocument {
    public final String documentUid;
    /**
     * The document's top-level outline entries, in order.
     */
    public final List<RootNestedTable> outline = new ArrayList<>();
    public final AnnotationProvider annotationProvider;
    public final NativeDocument nativeDocument;
    private final RenderExecutors executors = new RenderExecutors();
    /**
     * The document made of this handle; set by PdfDocument.
     */
    public PdfDocument document;

    public InternalPdfDocument(NativeDocument nativeDocument) {
        this.nativeDocument = nativeDocument;
        this.documentUid = nativeDocument.getUid();
        // The outline is read once, when this object is built.
        RootNestedTable root = RootNestedTable.getRootAs(nativeDocument.getOutline());
        for (int i = 0; i < root.getVectorLength(); i++) {
            outline.add(root.getChildAt(i));
        }
        this.annotationProvider = new AnnotationProvider(nativeDocument.getAnnotationManager(), documentUid);
    }

    public NativeDocument getNativeDocument() {
        return nativeDocument;
    }

    public PageRenderer getPageRenderer(int pageIndex) {
        // Each call returns a new renderer.
        return new PageRenderer(nativeDocument, pageIndex, 0);
    }

    /**
     * Render work runs on the render thread, the most urgent request first.
     */
    public Scheduler getScheduler(int priority) {
        return executors.renderExecutor.getScheduler(priority);
    }

    public String getPassword() {
        // document must be set before this is called.
        return document.getDocumentSource().getPassword();
    }

    /**
     * The engine's form of the save options; security settings only where they change.
     */
    public NativeDocumentSaveOptions convertSaveOptions(DocumentSaveOptions options) {
        // The incremental flag is passed on as it is.
        return new NativeDocumentSaveOptions(ProcessorHelper.createSecurityOptions(document, options), options.isIncremental());
    }
}
