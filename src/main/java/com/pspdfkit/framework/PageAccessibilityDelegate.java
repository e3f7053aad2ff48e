/*
 * Adds a page's extracted text to the accessibility events raised for the page view. The document
 * and page index are fixed at construction, and the text is fetched again for every event.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.pspdfkit.document.PdfDocument;

public final class PageAccessibilityDelegate extends AccessibilityDelegateCompat {

    @NonNull private final PageContentView pageView;
    @NonNull private final PdfDocument document;
    private final int pageIndex;

    public PageAccessibilityDelegate(@NonNull PageContentView pageView, @NonNull PdfDocument document, final int pageIndex) {
        this.pageView = pageView;
        this.document = document;
        this.pageIndex = pageIndex;
    }

    @Override
    public final void onPopulateAccessibilityEvent(@NonNull View host, @NonNull AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(host, event);

        final String text = document.getPageText(pageIndex);
        // Null or empty text adds nothing to the event.
        if(!TextUtils.isEmpty(text)) {
            event.getText().add(text);
        }
    }
}
