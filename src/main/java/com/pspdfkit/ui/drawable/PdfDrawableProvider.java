package com.pspdfkit.ui.drawable;

import android.content.Context;

import com.pspdfkit.document.PdfDocument;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

/**
 * Supplies the drawables of each page; the page views follow its changes.
 */
public abstract class PdfDrawableProvider {

    public interface DrawableProviderObserver {
        void onDrawablesChanged(PdfDrawableProvider provider);

        void onDrawablesChanged(PdfDrawableProvider provider, int pageIndex);
    }

    /**
     * Copy-on-write, so an observer can register or unregister from its callback while
     * notifyDrawablesChanged iterates a snapshot.
     */
    private final List<DrawableProviderObserver> observers = new CopyOnWriteArrayList<>();

    public abstract List<? extends PdfDrawable> getDrawablesForPage(Context context, PdfDocument document, int pageIndex);

    /**
     * The page's drawables, computed off the main thread.
     */
    public Observable<PdfDrawable> getDrawablesForPageAsync(final Context context, final PdfDocument document, final int pageIndex) {
        // Deferred: getDrawablesForPage runs on each subscription, on the computation scheduler,
        // not when this method is called.
        return Observable.defer(new Callable<ObservableSource<PdfDrawable>>() {
            @Override
            public ObservableSource<PdfDrawable> call() {
                List<? extends PdfDrawable> drawables = getDrawablesForPage(context, document, pageIndex);
                // A null list emits nothing and completes, just as an empty list does.
                return drawables == null ? Observable.<PdfDrawable>empty() : Observable.<PdfDrawable>fromIterable(drawables);
            }
        }).subscribeOn(Schedulers.computation());
    }

    public void registerDrawableProviderObserver(DrawableProviderObserver observer) {
        observers.add(observer);
    }

    public void unregisterDrawableProviderObserver(DrawableProviderObserver observer) {
        observers.remove(observer);
    }

    /**
     * Has the pages fetch their drawables anew.
     */
    public void notifyDrawablesChanged() {
        for (DrawableProviderObserver observer : observers) {
            observer.onDrawablesChanged(this);
        }
    }
}
