package com.pspdfkit.framework;

import android.os.Parcel;
import android.os.Parcelable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.utils.Optional;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * An annotation kept by its page and object number, across the loss of an editor's state.
 */
public final class AnnotationReference implements Parcelable {
    /**
     * The object number is matched only among the annotations of pageIndex.
     */
    public final int objectNumber;
    public final int pageIndex;

    public AnnotationReference(Annotation annotation) {
        this.objectNumber = annotation.getObjectNumber();
        this.pageIndex = annotation.getPageIndex();
    }

    /**
     * The annotation in the document, read off the main thread; absent when it is gone.
     */
    public Observable<Optional<Annotation>> resolve(final InternalPdfDocument document) {
        return Observable.fromCallable(new Callable<Optional<Annotation>>() {
            @Override
            public Optional<Annotation> call() {
                // Only the stored page is searched, so an annotation on another page resolves as
                // absent.
                for (Annotation annotation : document.annotationProvider.getAnnotations(pageIndex)) {
                    if (annotation.getObjectNumber() == objectNumber) {
                        return Optional.ofNullable(annotation);
                    }
                }
                // Empty when no annotation on the page has the object number.
                return Optional.ofNullable(null);
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order of the writes must match the reads of the parcel constructor: object number,
        // then page index.
        parcel.writeInt(objectNumber);
        parcel.writeInt(pageIndex);
    }

    private AnnotationReference(Parcel parcel) {
        objectNumber = parcel.readInt();
        pageIndex = parcel.readInt();
    }

    public static final Creator<AnnotationReference> CREATOR = new Creator<AnnotationReference>() {
        @Override
        public AnnotationReference createFromParcel(Parcel parcel) {
            return new AnnotationReference(parcel);
        }

        @Override
        public AnnotationReference[] newArray(int size) {
            return new AnnotationReference[size];
        }
    };
}
