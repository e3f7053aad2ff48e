package com.pspdfkit.ui.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationFlags;
import com.pspdfkit.framework.AnnotationEditingInspectorController;
import com.pspdfkit.framework.ViewUtils;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;

/**
 * The bar over the document while an annotation is selected: the property inspector where the
 * annotation has one, delete unless it is locked, and done. It shows itself in its parent for the
 * editing mode, with the inspector's sheet.
 */
public class AnnotationEditingToolbar extends LinearLayout implements AnnotationManager.OnAnnotationEditingModeChangeListener, View.OnClickListener {
    /**
     * The container the bar adds itself to and the inspector is placed in.
     */
    private final ViewGroup parent;
    private final ImageButton pickerButton;
    private final ImageButton deleteButton;
    private AnnotationEditingController controller;
    /**
     * Made on entering the mode and dropped on exit; null outside the mode.
     */
    private AnnotationEditingInspectorController inspector;

    public AnnotationEditingToolbar(Context context, ViewGroup parent) {
        super(context);
        this.parent = parent;
        setGravity(Gravity.END);
        setBackgroundColor(ContextCompat.getColor(context, R.color.pspdf__color));
        pickerButton = addButton(R.id.pspdf__annotation_editing_toolbar_item_picker, R.drawable.pspdf__ic_edit_annotations, R.string.pspdf__annotation_inspector);
        deleteButton = addButton(R.id.pspdf__annotation_editing_toolbar_item_delete, R.drawable.pspdf__ic_delete, R.string.pspdf__delete);
        addButton(R.id.pspdf__annotation_editing_toolbar_item_done, R.drawable.pspdf__ic_done, R.string.pspdf__done);
    }

    private ImageButton addButton(int id, int icon, int description) {
        ImageButton button = new ImageButton(getContext());
        button.setId(id);
        button.setImageResource(icon);
        button.setContentDescription(getContext().getString(description));
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(this);
        // Buttons of 48 dp square, end-aligned by the gravity set above.
        int size = ViewUtils.dpToPx(getContext(), 48);
        addView(button, new LayoutParams(size, size));
        return button;
    }

    @Override
    public void onClick(View view) {
        // Buttons told apart by identity; anything else is done. The controller is set on entering
        // the mode, before the bar is shown.
        if (view == pickerButton) {
            controller.toggleAnnotationInspector();
        } else if (view == deleteButton) {
            // Deleting also ends the editing mode.
            controller.deleteCurrentlySelectedAnnotation();
            controller.getFragment().exitCurrentlyActiveMode();
        } else {
            controller.getFragment().exitCurrentlyActiveMode();
        }
    }

    @Override
    public void onEnterAnnotationEditingMode(AnnotationEditingController controller) {
        this.controller = controller;
        // Added only when not attached, since adding a view that already has a parent throws.
        if (getParent() == null) {
            parent.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        // The buttons are brought up to date before the inspector is made.
        update();
        // A new inspector each time the mode is entered, bound so the controller's toggle reaches
        // it.
        inspector = new AnnotationEditingInspectorController(controller, parent);
        controller.bindAnnotationInspectorController(inspector);
    }

    @Override
    public void onChangeAnnotationEditingMode(AnnotationEditingController controller) {
        this.controller = controller;
        update();
        // A change can only pass the new selection to an inspector that exists.
        if (inspector != null) {
            inspector.onSelectionChanged();
        }
    }

    @Override
    public void onExitAnnotationEditingMode(AnnotationEditingController controller) {
        // The bar goes first; the inspector is hidden and unbound only if one was made.
        parent.removeView(this);
        if (inspector != null) {
            inspector.hide();
            controller.unbindAnnotationInspectorController();
            inspector = null;
        }
    }

    private void update() {
        Annotation annotation = controller.getCurrentlySelectedAnnotation();
        pickerButton.setVisibility(controller.shouldDisplayPicker() ? VISIBLE : GONE);
        // Delete is off with no selection or a locked annotation; the picker shows only when the
        // controller says there is something to edit.
        deleteButton.setEnabled(annotation != null && !annotation.hasFlag(AnnotationFlags.LOCKED));
    }
}
