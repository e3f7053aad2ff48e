package com.pspdfkit.framework;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.framework.views.page.PageLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits a page's annotations in place: a selected free text is typed in its view over the page.
 */
public final class PageEditor {
    private final PageLayout pageLayout;
    private final List<AnnotationView> views = new ArrayList<>();

    public PageEditor(PageLayout pageLayout) {
        this.pageLayout = pageLayout;
    }

    /**
     * A touch on a view being edited goes to it.
     */
    public boolean onTouchEvent(MotionEvent event) {
        View pageView = pageLayout.getPageView();
        for (AnnotationView view : views) {
            View child = view.getView();
            // Event coordinates are relative to the page view while the edit views sit in the page
            // layout, so the page view's offset is added.
            float x = event.getX() + pageView.getLeft();
            float y = event.getY() + pageView.getTop();
            // The point is truncated to whole pixels. The first view whose bounds hold it takes
            // the event, and later views are not tried.
            if (new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()).contains((int) x, (int) y)) {
                // A copy is moved into the child's coordinates and recycled after dispatch,
                // leaving the caller's event unchanged.
                MotionEvent local = MotionEvent.obtain(event);
                local.setLocation(x - child.getLeft(), y - child.getTop());
                child.dispatchTouchEvent(local);
                local.recycle();
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a view for each free text, over it on the page; where editing, for typing in.
     */
    public void selectAnnotations(boolean editing, Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            // Other annotation types get no view here.
            if (annotation instanceof FreeTextAnnotation) {
                FreeTextAnnotationView view = new FreeTextAnnotationView(pageLayout.getContext(), null);
                view.setLayoutParams(new AnnotationLayout.AnnotationLayoutParams(annotation.getBoundingBox(),
                        AnnotationLayout.AnnotationLayoutParams.SizingMode.DEFAULT));
                view.applyMatrix(pageLayout.getPdfToViewTransformation(null), pageLayout.getZoom());
                view.setAnnotation((FreeTextAnnotation) annotation);
                pageLayout.addView(view);
                views.add(view);
                if (editing) {
                    view.startEditing();
                }
            }
        }
    }

    /**
     * The typed text goes to the annotations and their views leave the page; the flags of the
     * selection's end are not used here.
     */
    public void deselectAnnotations(boolean notify, boolean erased, boolean keepSelected) {
        for (AnnotationView view : views) {
            // The text is committed before the view leaves the page, so typed text is not lost
            // with it.
            view.commitText();
            pageLayout.removeView(view.getView());
        }
        // The list is cleared after the loop, since removing from it during the loop would throw
        // ConcurrentModificationException.
        views.clear();
    }

    /**
     * The page shows annotations added to it: its annotation views are read again and it renders
     * anew.
     */
    public void addAnnotations(Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            pageLayout.getPageView().onAnnotationUpdated(annotation);
        }
        // One redraw follows all the updates rather than one per annotation.
        pageLayout.redraw(true);
    }

    public List<AnnotationView> getAnnotationViews() {
        // The live list is returned, so changes to it change which views this editor dispatches
        // touches to and removes.
        return views;
    }

    public void refreshAnnotationView(AnnotationView view) {
        view.refreshStyle();
    }
}
