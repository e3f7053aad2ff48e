package com.pspdfkit.ui.inspector;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import com.pspdfkit.R;
import com.pspdfkit.framework.PropertyInspectorUtils;
import com.pspdfkit.framework.ResizableHeightProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows that edit an annotation's properties, one under the other, with the space and drawing
 * of its decorations; as tall as its rows.
 */
public class PropertyInspector extends LinearLayout implements ResizableHeightProvider {

    /**
     * Adds space under a row and draws over the inspector.
     */
    public abstract static class ItemDecoration {
        /**
         * The default adds no space. Only outRect.bottom is used, and it becomes the row's bottom
         * margin.
         */
        public void getItemOffsets(Rect outRect, PropertyInspectorView view, PropertyInspector parent) {
            outRect.set(0, 0, 0, 0);
        }

        public void onDrawOver(Canvas canvas, PropertyInspector parent) {
        }
    }

    private final List<PropertyInspectorView> inspectorViews = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();

    public PropertyInspector(Context context) {
        super(context);
        setOrientation(VERTICAL);
        TypedArray a = PropertyInspectorUtils.obtainStyledAttributes(context);
        setBackgroundColor(a.getColor(R.styleable.pspdf__PropertyInspector_pspdf__backgroundColor, Color.WHITE));
        a.recycle();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
    }

    /**
     * Replaces all rows. Offsets are read only here, so a decoration added later affects rows only
     * from the next call.
     */
    public void setInspectorViews(List<PropertyInspectorView> views) {
        removeAllViews();
        inspectorViews.clear();
        inspectorViews.addAll(views);
        Rect offsets = new Rect();
        for (PropertyInspectorView view : views) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            for (ItemDecoration decoration : decorations) {
                decoration.getItemOffsets(offsets, view, this);
                // Offsets from several decorations add up: 8 and 4 put 12 under the row.
                params.bottomMargin += offsets.bottom;
            }
            addView(view.getView(), params);
        }
    }

    public int getInspectorViewCount() {
        return inspectorViews.size();
    }

    public PropertyInspectorView getInspectorView(int index) {
        return inspectorViews.get(index);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the decorations draw on top of the rows.
        super.dispatchDraw(canvas);
        for (ItemDecoration decoration : decorations) {
            decoration.onDrawOver(canvas, this);
        }
    }

    @Override
    public boolean isResizable() {
        return false;
    }

    @Override
    public int getMinimumHeight() {
        return getSuggestedHeight();
    }

    @Override
    public int getMaximumHeight() {
        return getSuggestedHeight();
    }

    /**
     * The height of all rows at the width the inspector has (or is given by its parent).
     */
    @Override
    public int getSuggestedHeight() {
        // Uses the parent's width when attached, otherwise its own; a width of 0 measures
        // unconstrained. The height is unconstrained so every row counts. This replaces the view's
        // measured size.
        View parent = (View) getParent();
        int width = parent == null ? getWidth() : parent.getWidth();
        measure(MeasureSpec.makeMeasureSpec(width, width == 0 ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }
}
