/*
 * Gives a ViewGroup an empty body for each DocumentListener callback, so a subclass overrides only
 * the document events it needs. The class stays abstract because ViewGroup leaves onLayout
 * abstract, so a subclass must still position its children. The void callbacks do nothing, the
 * click callbacks answer false and the save callback answers true.
 */
package com.pspdfkit.framework;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.listeners.DocumentListener;

/**
 * An empty {@link ViewGroup} implementation of {@link DocumentListener}.
 * Subclass it to intercept only the listener methods you want.
 */
public abstract class DocumentListenerViewGroup extends ViewGroup implements DocumentListener  {

	public DocumentListenerViewGroup(Context context) {
		super(context);
	}

	public DocumentListenerViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DocumentListenerViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The four-argument ViewGroup constructor exists only from API 21 (Lollipop), so callers on
	 * older platforms must use one of the other constructors.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public DocumentListenerViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void onDocumentLoaded(PdfDocument document) {
	}

	@Override
	public void onDocumentLoadFailed(Throwable exception) {
	}

	/**
	 * This default answers true, unlike the click callbacks, so overriding it changes the answer
	 * for every save.
	 */
	@Override
	public boolean onDocumentSave(PdfDocument document, DocumentSaveOptions documentSaveOptions) {
		return true;
	}

	@Override
	public void onDocumentSaved(PdfDocument document) {
	}

	@Override
	public void onDocumentSaveFailed(PdfDocument document, Throwable exception) {
	}

	@Override
	public boolean onPageClick(PdfDocument document, int pageIndex, MotionEvent event, PointF pagePosition, Annotation clickedAnnotation) {
		return false;
	}

	@Override
	public boolean onDocumentClick() {
		return false;
	}

	@Override
	public void onPageChanged(PdfDocument document, int page) {
	}

	@Override
	public void onDocumentZoomed(PdfDocument document, int page, float scaleFactor) {
	}
}
