package com.pspdfkit.annotations;

import com.pspdfkit.framework.ShortByteTable;
import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.jni.NativeDocument;
import com.pspdfkit.framework.jni.NativeLinkAnnotation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * The annotations of a document's pages.
 */
public class AnnotationProvider {
    private final NativeDocument document;

    public AnnotationProvider(NativeDocument document) {
        this.document = document;
    }

    /**
     * The page's annotations, read off the main thread.
     */
    public Observable<List<Annotation>> getAnnotationsAsync(final int pageIndex) {
        return Observable.fromCallable(new Callable<List<Annotation>>() {
            @Override
            public List<Annotation> call() {
                return getAnnotations(pageIndex);
            }
        }).subscribeOn(Schedulers.io());
    }

    public List<Annotation> getAnnotations(int pageIndex) {
        List<Annotation> annotations = new ArrayList<>();
        for (NativeLinkAnnotation link : document.getLinkAnnotations(pageIndex)) {
            ShortByteTable action = new ShortByteTable().__init(link.action.getInt(link.action.position()) + link.action.position(), link.action);
            annotations.add(new LinkAnnotation(pageIndex, link.bounds, Converters.nativeActionToAction(action)));
        }
        return annotations;
    }
}
