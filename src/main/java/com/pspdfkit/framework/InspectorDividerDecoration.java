/*
 * Draws a horizontal divider below an annotation preview inspector view, using the theme's list
 * divider drawable. getItemOffsets reserves the divider's intrinsic height under each qualifying
 * view. onDrawOver paints the divider only under the first inspector view, and only when more than
 * one view is present. Both paths use the same type check and skip divider work when the theme
 * supplies no drawable.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.ui.inspector.PropertyInspector;
import com.pspdfkit.ui.inspector.PropertyInspectorView;
import com.pspdfkit.ui.inspector.views.FreeTextAnnotationPreviewInspectorView;
import com.pspdfkit.ui.inspector.views.InkAnnotationPreviewInspectorView;
import com.pspdfkit.ui.inspector.views.ShapeAnnotationPreviewInspectorView;

/**
 * Adds a divider below annotation preview inspector views
 * (shape, ink and free text previews).
 */
public final class InspectorDividerDecoration extends PropertyInspector.ItemDecoration {

    /**
     * Null when the theme defines no listDivider; offsets and drawing then fall back to the
     * superclass behaviour.
     */
    @Nullable
    private Drawable divider;

    public InspectorDividerDecoration(@NonNull Context context) {
        // A null attribute set makes listDivider resolve from the context theme alone; the array
        // is recycled right after the read.
        TypedArray a = context.obtainStyledAttributes(null, new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull PropertyInspectorView view,
                               @NonNull PropertyInspector parent) {
        super.getItemOffsets(outRect, view, parent);

        if (divider != null && shouldShowDivider(view)) {
            // This assigns rather than adds, so any bottom offset set by super is replaced by the
            // divider height.
            outRect.bottom = divider.getIntrinsicHeight();
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull PropertyInspector parent) {
        if (divider == null) {
            super.onDrawOver(c, parent);
            return;
        }

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // A lone preview view gets no drawn divider, though getItemOffsets still reserves its
        // space.
        if (parent.getInspectorViewCount() > 1) {
            PropertyInspectorView inspectorView = parent.getInspectorView(0);
            if (shouldShowDivider(inspectorView)) {
                // The divider's top edge sits at the first view's bottom and spans the inspector's
                // width inside its horizontal padding.
                int top = inspectorView.getView().getBottom();
                divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
                divider.draw(c);
            }
        }
    }

    private static boolean shouldShowDivider(@NonNull PropertyInspectorView view) {
        return view instanceof ShapeAnnotationPreviewInspectorView
                || view instanceof InkAnnotationPreviewInspectorView
                || view instanceof FreeTextAnnotationPreviewInspectorView;
    }
}
