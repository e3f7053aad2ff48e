/*
 * Finds and extends text markup annotations on a page. findTextMarkup loads the page's annotations
 * and keeps those of the requested type and exact colour whose bounding box overlaps any of the
 * given rects. It blocks the calling thread until the first match or null. mergeRects widens the
 * annotation's existing rects with each new rect that overlaps them, appends the rest, and sets
 * the list back on the annotation.
 */
package com.pspdfkit.framework;

import android.graphics.RectF;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.TextMarkupAnnotation;
import com.pspdfkit.document.PdfDocument;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.Iterator;
import java.util.List;

/**
 * Helper functions for text markup (highlight, underline, strikeout, squiggly) annotations.
 */
public final class TextMarkupUtils {

    /**
     * Find the annotation with matching type and color that intersects one of the given {@code rectsToCheck}.
     */
    public static TextMarkupAnnotation findTextMarkup(PdfDocument document, int pageIndex, final AnnotationType annotationType, final int color, final List<RectF> rectsToCheck) {
        // blockingFirst(null) waits for the asynchronous load on the calling thread. It returns
        // the first match, or null when the stream ends without one.
        return (TextMarkupAnnotation) document.getAnnotationProvider().getAnnotationsAsync(pageIndex)
                .flatMap(new Function<List<Annotation>, Observable<Annotation>>() {
                    @Override
                    public Observable<Annotation> apply(List<Annotation> annotations) {
                        return Observable.fromIterable(annotations);
                    }
                })
                .filter(new Predicate<Annotation>() {
                    @Override
                    public boolean test(Annotation annotation) {
                        // The type is checked first, so the cast below only sees annotations of
                        // the requested markup type.
                        if (annotation.getType() != annotationType) {
                            return false;
                        }

                        TextMarkupAnnotation textMarkup = (TextMarkupAnnotation) annotation;

                        // The colour must match exactly, alpha included; a markup in a slightly
                        // different shade is not found.
                        if (textMarkup.getColor() != color) {
                            return false;
                        }

                        RectF rectF = textMarkup.getBoundingBox();
                        // sort() swaps edges so that left <= right and top <= bottom, which
                        // RectF.intersects needs. PDF rects can have top above bottom numerically.
                        rectF.sort();

                        // One scratch rect is reused, so each rect to check is sorted in a copy
                        // and the caller's rects stay unchanged.
                        RectF adjustedCheckRect = new RectF();
                        for (RectF rectToCheck : rectsToCheck) {
                            adjustedCheckRect.set(rectToCheck);
                            adjustedCheckRect.sort();

                            if (RectF.intersects(adjustedCheckRect, rectF)) {
                                return true;
                            }
                        }

                        return false;
                    }
                })
                .cast(TextMarkupAnnotation.class)
                .blockingFirst(null);
    }

    /**
     * Merges the provided {@code rects} into the existing rects of the annotation provided.
     */
    public static void mergeRects(TextMarkupAnnotation annotation, List<RectF> rects) {
        // Adjust annotation rects.
        final List<RectF> currentRects = annotation.getRects();

        // We are going to change rects if they intersect with any of the existing annotation rects.
        final RectF adjustedCheckRect = new RectF();

        // Each existing rect is sorted in place and absorbs every new rect that overlaps it.
        // Absorbed rects are removed from rects, so that list must allow removal. For example,
        // existing (0,0,10,10) with new (5,0,15,10) and (20,0,30,10) becomes (0,0,15,10), and the
        // second new rect is appended.
        for (final RectF annotationRect : currentRects) {
            annotationRect.sort();

            for (Iterator<RectF> iterator = rects.iterator(); iterator.hasNext();) {
                adjustedCheckRect.set(iterator.next());
                adjustedCheckRect.sort();

                if (RectF.intersects(annotationRect, adjustedCheckRect)) {
                    annotationRect.union(adjustedCheckRect);
                    iterator.remove();
                }
            }
        }
        // New rects that overlapped nothing are appended as given, unsorted, and the combined list
        // is set on the annotation.
        currentRects.addAll(rects);
        annotation.setRects(currentRects);
    }

}
