/*
 * Gives a FrameLayout an empty body for each DocumentListener callback, so a subclass overrides
 * only the document events it needs and inherits harmless defaults for the rest. The void
 * callbacks do nothing, the click callbacks answer false and the save callback answers true.
 */
package com.pspdfkit.framework;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.listeners.DocumentListener;

/**
 * An empty {@link FrameLayout} implementation of {@link DocumentListener}.
 * Subclass it to intercept only the listener methods you want.
 */
public class DocumentListenerFrameLayout extends FrameLayout implements DocumentListener {

	public DocumentListenerFrameLayout(Context context) {
		super(context);
	}

	public DocumentListenerFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DocumentListenerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * The four-argument FrameLayout constructor exists only from API 21 (Lollipop), so callers on
	 * older platforms must use one of the other constructors.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public DocumentListenerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void onDocumentLoaded(PdfDocument document) {
	}

	@Override
	public void onDocumentLoadFailed(Throwable exception) {
	}

	/**
	 * Unlike the click callbacks below, this default answers true, so a subclass that overrides it
	 * changes what the caller receives for every save.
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

	/**
	 * Answers false, so the click is not claimed here; a subclass must override this to report a
	 * click as handled.
	 */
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
