package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.pspdfkit.R;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotation creation toolbar over the top of the document: one item per tool that the
 * licence and the configuration allow (LicenseFeatureChecker.canUseAnnotationTool), which enters
 * creation mode with it, and an item that closes the toolbar, leaving the mode.
 */
@SuppressLint("ViewConstructor")
public final class AnnotationCreationToolbar extends HorizontalScrollView {
    private final PdfFragment fragment;
    private final List<GridListItemView> items = new ArrayList<>();

    public AnnotationCreationToolbar(Context context, PdfFragment fragment, final Runnable onClose) {
        super(context);
        this.fragment = fragment;
        setBackgroundColor(Color.WHITE);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        LinearLayout row = new LinearLayout(context);
        // A HorizontalScrollView takes only one child, so every item goes into this row.
        addView(row);
        for (final AnnotationTool tool : AnnotationTool.values()) {
            // NONE never gets an item. Other tools are checked only once, here, so later licence
            // or configuration changes do not add or remove items.
            if (tool != AnnotationTool.NONE && SdkGlobals.getSessionStore().canUseAnnotationTool(fragment.getConfiguration(), tool)) {
                GridListItemView item = addItem(row, getIcon(tool), getLabel(tool));
                // updateSelection compares this tag with the active tool by identity.
                item.setTag(tool);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnnotationCreationToolbar.this.fragment.enterAnnotationCreationMode(tool);
                        // Marks the item from what the fragment then reports as active, not from
                        // the tool that was clicked.
                        updateSelection();
                    }
                });
                items.add(item);
            }
        }
        // The close item comes last and is not in items, so updateSelection never marks it.
        addItem(row, R.drawable.pspdf__ic_delete, context.getString(R.string.pspdf__close)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onClose.run();
            }
        });
    }

    private GridListItemView addItem(LinearLayout row, int icon, String label) {
        GridListItemView item = new GridListItemView(getContext());
        item.setIcon(ContextCompat.getDrawable(getContext(), icon));
        item.setLabel(label);
        item.setContentDescription(label);
        // Each item is 56 dp wide, which is 168 pixels on a 3x screen. The row scrolls once the
        // items are wider than the view.
        row.addView(item, new LinearLayout.LayoutParams(ViewUtils.dpToPx(getContext(), 56), LayoutParams.WRAP_CONTENT));
        return item;
    }

    /**
     * Marks the item of the fragment's active tool.
     */
    public void updateSelection() {
        for (GridListItemView item : items) {
            // When the active tool is NONE or null, no item is marked, because NONE has no item.
            item.setSelected(item.getTag() == fragment.getActiveAnnotationTool());
        }
    }

    private static int getIcon(AnnotationTool tool) {
        switch (tool) {
            case NOTE: return R.drawable.pspdf__note_icon_note;
            case HIGHLIGHT: return R.drawable.pspdf__ic_highlight;
            case STRIKEOUT: return R.drawable.pspdf__ic_strikeout;
            case UNDERLINE: return R.drawable.pspdf__ic_underline;
            case SQUIGGLY: return R.drawable.pspdf__ic_squiggly;
            case FREETEXT: return R.drawable.pspdf__ic_freetext;
            case SQUARE: return R.drawable.pspdf__ic_square;
            case CIRCLE: return R.drawable.pspdf__ic_circle;
            case LINE: return R.drawable.pspdf__ic_line;
            case POLYGON: return R.drawable.pspdf__ic_polygon;
            case POLYLINE: return R.drawable.pspdf__ic_polyline;
            // Stamp, image and camera share one icon. Any tool not listed gets the stylus.
            case STAMP: case IMAGE: case CAMERA: return R.drawable.pspdf__ic_stamp;
            default: return R.drawable.pspdf__ic_stylus;
        }
    }

    private String getLabel(AnnotationTool tool) {
        switch (tool) {
            case NOTE: return getContext().getString(R.string.pspdf__annotation_type_note);
            case SIGNATURE: return getContext().getString(R.string.pspdf__signatures);
            case IMAGE: return getContext().getString(R.string.pspdf__image);
            case CAMERA: return getContext().getString(R.string.pspdf__camera);
            default: return getContext().getString(AnnotationPersister.getEditMenuLabel(tool.toAnnotationType()));
        }
    }
}
