package com.pspdfkit.annotations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

import com.pspdfkit.exceptions.InvalidPSPDFKitLicenseException;
import com.pspdfkit.framework.AnnotationPropertySerializer;
import com.pspdfkit.framework.MainTable;
import com.pspdfkit.framework.SdkGlobals;
import com.pspdfkit.framework.StampDrawable;
import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.jni.NativeAnnotation;
import com.pspdfkit.framework.jni.NativeAnnotationManager;
import com.pspdfkit.framework.jni.NativeAnnotationType;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

/**
 * The annotations of a document's pages, read from the engine once per page; the same instances
 * are handed to every caller. Adding, removing and changing annotations writes to the document,
 * which the licence must allow; the page's cached renders are dropped after each write.
 */
public class AnnotationProvider {
    private final NativeAnnotationManager annotationManager;
    private final String documentUid;
    /**
     * Page index to its cached annotation list, filled on first read and guarded by this.
     */
    private final SparseArray<List<Annotation>> pages = new SparseArray<>();

    public AnnotationProvider(NativeAnnotationManager annotationManager, String documentUid) {
        this.annotationManager = annotationManager;
        this.documentUid = documentUid;
    }

    /**
     * The page's annotations, read off the main thread.
     */
    public Observable<List<Annotation>> getAnnotationsAsync(final int pageIndex) {
        return Observable.fromCallable(new Callable<List<Annotation>>() {
            @Override
            public List<Annotation> call() {
                // Runs on an io thread; an exception from the engine arrives as onError.
                return getAnnotations(pageIndex);
            }
        }).subscribeOn(Schedulers.io());
    }

    public synchronized List<Annotation> getAnnotations(int pageIndex) {
        List<Annotation> annotations = pages.get(pageIndex);
        if (annotations == null) {
            annotations = new ArrayList<>();
            for (NativeAnnotation nativeAnnotation : annotationManager.getAnnotations(pageIndex)) {
                Annotation annotation = read(nativeAnnotation);
                if (annotation != null) {
                    annotations.add(annotation);
                }
            }
            pages.put(pageIndex, annotations);
        }
        // A copy, so callers get a snapshot and cannot change the cache; the annotations in it are
        // the shared instances.
        return Collections.unmodifiableList(new ArrayList<>(annotations));
    }

    /**
     * The model class of the engine's annotation, with its properties as the engine hands them;
     * null for types without one.
     */
    private Annotation read(NativeAnnotation nativeAnnotation) {
        MainTable table = MainTable.getRootAs(ByteBuffer.wrap(annotationManager.getProperties(nativeAnnotation)));
        int page = nativeAnnotation.getAbsolutePageIndex();
        RectF none = new RectF();
        List<RectF> noRects = Collections.emptyList();
        List<PointF> noPoints = Collections.emptyList();
        Annotation annotation;
        // The engine's type number indexes AnnotationType, so both must keep the same order.
        switch (AnnotationType.values()[table.shortField()]) {
            // Constructor arguments are placeholders that the engine's properties replace below,
            // except a link's action, converted here when present.
            case LINK: annotation = new LinkAnnotation(page, none, table.table() == null ? null : Converters.nativeActionToAction(table.table())); break;
            case NOTE: annotation = new NoteAnnotation(page, none, null, null); break;
            case HIGHLIGHT: annotation = new HighlightAnnotation(page, noRects); break;
            case STRIKEOUT: annotation = new StrikeOutAnnotation(page, noRects); break;
            case UNDERLINE: annotation = new UnderlineAnnotation(page, noRects); break;
            case SQUIGGLY: annotation = new SquigglyAnnotation(page, noRects); break;
            case STAMP: annotation = new StampAnnotation(page, none, (String) null); break;
            case FREETEXT: annotation = new FreeTextAnnotation(page, none, null); break;
            case INK: annotation = new InkAnnotation(page); break;
            case SQUARE: annotation = new SquareAnnotation(page, none); break;
            case CIRCLE: annotation = new CircleAnnotation(page, none); break;
            case LINE: annotation = new LineAnnotation(page, new PointF(), new PointF()); break;
            case POLYGON: annotation = new PolygonAnnotation(page, noPoints); break;
            case POLYLINE: annotation = new PolylineAnnotation(page, noPoints); break;
            case WIDGET: annotation = new WidgetAnnotation(page, none); break;
            // Kinds without a model class are left out of the page's list.
            default: return null;
        }
        AnnotationPropertySerializer.read(table, annotation.properties);
        annotation.properties.clear();
        // From here the annotation counts as in the document: getObjectNumber, rendering and
        // saving use this link.
        annotation.nativeAnnotation = nativeAnnotation;
        annotation.provider = this;
        return annotation;
    }

    /**
     * Writes the serialised properties to the engine's annotation; returns its bounds as the engine
     * made them.
     */
    public RectF setProperties(NativeAnnotation nativeAnnotation, byte[] properties) {
        RectF bounds = annotationManager.setProperties(nativeAnnotation, properties);
        // Blocks until the page's cached renders are gone, so callers should be off the main
        // thread.
        SdkGlobals.getPageCacheManager().removePage(documentUid, nativeAnnotation.getAbsolutePageIndex()).blockingAwait();
        return bounds;
    }

    void renderAnnotation(NativeAnnotation nativeAnnotation, Bitmap bitmap) {
        annotationManager.renderAnnotation(nativeAnnotation, bitmap);
    }

    /**
     * Puts the annotation on its page with its properties.
     */
    public void addAnnotationToPage(Annotation annotation) {
        checkAnnotationEditing();
        putOnPage(annotation);
    }

    /**
     * What adding does once the licence allows it.
     */
    void putOnPage(Annotation annotation) {
        // The page's annotations are read before the new one is on it, which is then listed once.
        getAnnotations(annotation.getPageIndex());
        // The engine type is picked by ordinal, which relies on the two enums' shared order.
        NativeAnnotation nativeAnnotation = annotationManager.createAnnotation(annotation.getPageIndex(),
                NativeAnnotationType.values()[annotation.getType().ordinal()]);
        // Properties go in before the stamp is drawn, since the drawing reads the stamp's bounds.
        writeProperties(annotation, nativeAnnotation);
        if (annotation instanceof StampAnnotation) {
            drawStamp(nativeAnnotation, (StampAnnotation) annotation);
        }
        // The cache and the annotation's links change under one lock; the page list exists because
        // getAnnotations ran above.
        synchronized (this) {
            annotation.nativeAnnotation = nativeAnnotation;
            annotation.provider = this;
            pages.get(annotation.getPageIndex()).add(annotation);
        }
    }

    /**
     * Writes the annotation's properties to the engine's annotation, as the licence allows.
     */
    void writeProperties(Annotation annotation, NativeAnnotation nativeAnnotation) {
        annotation.properties.applyProperties(this, nativeAnnotation);
    }

    /**
     * Gives the stamp its appearance: its image, or its subject and subtext as the stamp picker
     * draws them, which the document does not keep otherwise.
     */
    void drawStamp(NativeAnnotation nativeAnnotation, StampAnnotation stamp) {
        byte[] image = stamp.imageData;
        if (image == null) {
            Context context = SdkGlobals.getContext();
            float density = context.getResources().getDisplayMetrics().density;
            RectF box = stamp.getBoundingBox();
            int width = Math.round(box.width() * density);
            // RectF.height is bottom minus top, negative for PDF bounds, hence abs; bounds 100 by
            // 40 points at density 2 give 200 by 80 px and a 400 by 160 bitmap.
            int height = Math.round(Math.abs(box.height()) * density);
            // Twice the screen's resolution at 100%.
            Bitmap bitmap = Bitmap.createBitmap(width * 2, height * 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Drawing at width by height then fills the doubled bitmap.
            canvas.scale(2, 2);
            StampDrawable drawable = new StampDrawable(context, stamp);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless and ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            image = png.toByteArray();
        }
        annotationManager.setStampImage(nativeAnnotation, image);
        // The same cache drop as after a property write, so the new appearance shows on the next
        // render.
        SdkGlobals.getPageCacheManager().removePage(documentUid, nativeAnnotation.getAbsolutePageIndex()).blockingAwait();
    }

    public Completable addAnnotationToPageAsync(final Annotation annotation) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                // A licence failure arrives as onError, on the io thread.
                addAnnotationToPage(annotation);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Adding and removing write to the document as property changes do, under the same licence.
     */
    private static void checkAnnotationEditing() {
        // Throws before anything is written, on every call without the licence.
        if (!SdkGlobals.getSessionStore().isAnnotationEditingLicensed()) {
            throw new InvalidPSPDFKitLicenseException("Your license does not allow annotation editing.");
        }
    }

    public void removeAnnotationFromPage(Annotation annotation) {
        checkAnnotationEditing();
        takeOffPage(annotation);
    }

    /**
     * What removing does once the licence allows it.
     */
    void takeOffPage(Annotation annotation) {
        // An annotation not in the document has nothing to remove, and no error is raised.
        if (annotation.nativeAnnotation == null) {
            return;
        }
        annotationManager.removeAnnotation(annotation.nativeAnnotation);
        // Engine removal, then the render drop, then unlinking, so the cache never lists what the
        // engine has dropped without it being gone from renders too.
        SdkGlobals.getPageCacheManager().removePage(documentUid, annotation.getPageIndex()).blockingAwait();
        synchronized (this) {
            List<Annotation> annotations = pages.get(annotation.getPageIndex());
            // Null when the page was never read; there is then no list to update.
            if (annotations != null) {
                annotations.remove(annotation);
            }
            annotation.nativeAnnotation = null;
            annotation.provider = null;
        }
    }

    public Completable removeAnnotationFromPageAsync(final Annotation annotation) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                removeAnnotationFromPage(annotation);
            }
        }).subscribeOn(Schedulers.io());
    }
}
