package com.pspdfkit.annotations;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.AnnotationPropertySerializer;
import com.pspdfkit.framework.BufferBuilder;
import com.pspdfkit.framework.DocumentSource2;
import com.pspdfkit.framework.KeyCollection;
import com.pspdfkit.framework.jni.NativeAnnotation;
import com.pspdfkit.framework.jni.NativeAnnotationManager;
import com.pspdfkit.framework.jni.NativeAnnotationType;

import java.lang.reflect.Field;
import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The document's annotation provider as it is behind its licence checks, which refuse here: adding
 * and removing do what AnnotationProvider does after its check, the properties written as
 * applyProperties writes them after its own. Put in place of the viewer's provider, it receives
 * what the tools hand to the provider.
 */
public final class BehindTheLicence extends AnnotationProvider {
    private final NativeAnnotationManager manager;
    public final List<Annotation> added = new CopyOnWriteArrayList<>();

    private BehindTheLicence(NativeAnnotationManager manager, String documentUid) {
        super(manager, documentUid);
        this.manager = manager;
    }

    public static BehindTheLicence install(PdfDocument document) throws Exception {
        DocumentSource2 internal = document.getInternal();
        BehindTheLicence provider = new BehindTheLicence(internal.getNativeDocument().getAnnotationManager(), internal.documentUid);
        Field field = DocumentSource2.class.getDeclaredField("annotationProvider");
        field.setAccessible(true);
        field.set(internal, provider);
        // The pages' annotations are read before any is added.
        for (int i = 0; i < document.getPageCount(); i++) {
            provider.getAnnotations(i);
        }
        return provider;
    }

    @Override
    public void addAnnotationToPage(Annotation annotation) {
        NativeAnnotation created = manager.createAnnotation(annotation.getPageIndex(),
                NativeAnnotationType.values()[annotation.getType().ordinal()]);
        annotation.nativeAnnotation = created;
        annotation.provider = this;
        write(annotation);
        if (annotation instanceof StampAnnotation && ((StampAnnotation) annotation).imageData != null) {
            manager.setStampImage(created, ((StampAnnotation) annotation).imageData);
        }
        added.add(annotation);
    }

    /**
     * Writes the annotation's properties.
     */
    public void write(Annotation annotation) {
        KeyCollection<Integer> keys = new KeyCollection<>();
        for (int i = 0; i < annotation.properties.properties.size(); i++) {
            keys.add(annotation.properties.properties.keyAt(i));
        }
        BufferBuilder builder = new BufferBuilder((byte) 0);
        int offset = AnnotationPropertySerializer.serialize(keys, annotation.properties, builder);
        builder.prep(builder.minAlign, 4);
        builder.addOffset(offset);
        byte[] bytes = new byte[builder.buffer.capacity() - builder.space];
        ((Buffer) builder.buffer).position(builder.space);
        builder.buffer.get(bytes);
        setProperties(annotation.nativeAnnotation, bytes);
        annotation.properties.clear();
    }

    @Override
    public void removeAnnotationFromPage(Annotation annotation) {
        manager.removeAnnotation(annotation.nativeAnnotation);
        added.remove(annotation);
        annotation.nativeAnnotation = null;
        annotation.provider = null;
    }

    @Override
    public synchronized List<Annotation> getAnnotations(int pageIndex) {
        List<Annotation> annotations = new ArrayList<>(super.getAnnotations(pageIndex));
        for (Annotation annotation : added) {
            if (annotation.getPageIndex() == pageIndex) {
                annotations.add(annotation);
            }
        }
        return annotations;
    }
}
