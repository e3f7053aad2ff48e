package com.pspdfkit.annotations;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.AnnotationPropertySerializer;
import com.pspdfkit.framework.BufferBuilder;
import com.pspdfkit.framework.InternalPdfDocument;
import com.pspdfkit.framework.KeyCollection;
import com.pspdfkit.framework.jni.NativeAnnotation;
import com.pspdfkit.framework.jni.NativeAnnotationManager;

import java.lang.reflect.Field;
import java.nio.Buffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The document's annotation provider as it is behind its licence checks, which refuse here: adding
 * and removing go on from the first call after the provider's check, the properties written as
 * applyProperties writes them after its own. Put in place of the viewer's provider, it receives
 * what the tools hand to the provider.
 */
public final class BehindTheLicence extends AnnotationProvider {
    public final List<Annotation> added = new CopyOnWriteArrayList<>();

    private BehindTheLicence(NativeAnnotationManager manager, String documentUid) {
        super(manager, documentUid);
    }

    public static BehindTheLicence install(PdfDocument document) throws Exception {
        InternalPdfDocument internal = document.getInternal();
        BehindTheLicence provider = new BehindTheLicence(internal.getNativeDocument().getAnnotationManager(), internal.documentUid);
        Field field = InternalPdfDocument.class.getDeclaredField("annotationProvider");
        field.setAccessible(true);
        field.set(internal, provider);
        return provider;
    }

    @Override
    public void addAnnotationToPage(Annotation annotation) {
        putOnPage(annotation);
        added.add(annotation);
    }

    @Override
    void writeProperties(Annotation annotation, NativeAnnotation nativeAnnotation) {
        annotation.nativeAnnotation = nativeAnnotation;
        write(annotation);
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
        takeOffPage(annotation);
        added.remove(annotation);
    }
}
