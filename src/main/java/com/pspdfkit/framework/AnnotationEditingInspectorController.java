package com.pspdfkit.framework;

import android.content.Context;
import android.view.ViewGroup;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationFlags;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsProvider;
import com.pspdfkit.annotations.defaults.AnnotationProperty;
import com.pspdfkit.ui.inspector.PropertyInspector;
import com.pspdfkit.ui.inspector.PropertyInspectorView;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;
import com.pspdfkit.ui.special_mode.controller.AnnotationInspectorController;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import unnamed.LineEndPair;

/**
 * The property inspector of the selected annotation, in a sheet at the bottom of the viewer: its
 * rows are those the defaults of the annotation's type support, each applying and saving its
 * value. A locked annotation has none.
 */
public final class AnnotationEditingInspectorController implements AnnotationInspectorController {
    private final AnnotationEditingController controller;
    private final ViewGroup parent;
    private ImpSheet sheet;
    private Annotation inspected;

    public AnnotationEditingInspectorController(AnnotationEditingController controller, ViewGroup parent) {
        this.controller = controller;
        this.parent = parent;
    }

    @Override
    public boolean hasAnnotationInspector() {
        Annotation annotation = controller.getCurrentlySelectedAnnotation();
        // A locked annotation, or one whose type the factory does not support, gets no inspector.
        return annotation != null && !annotation.hasFlag(AnnotationFlags.LOCKED)
                && new AnnotationEditingInspectorViewFactory(controller).isSupported(annotation);
    }

    @Override
    public void toggleAnnotationInspector(boolean animate) {
        if (isShown()) {
            hide();
        } else if (hasAnnotationInspector()) {
            // Remembered so that onSelectionChanged can tell a new selection from the same one.
            inspected = controller.getCurrentlySelectedAnnotation();
            // The sheet is made once and reused. Later opens only swap in new content.
            if (sheet == null) {
                sheet = new ImpSheet(parent.getContext(), createInspector(inspected));
            } else {
                // A fresh inspector each time, so its values are read from the annotation as it is
                // now.
                sheet.setContent(createInspector(inspected));
            }
            sheet.show(parent);
        }
    }

    public boolean isShown() {
        // A sheet that is still attached but hiding counts as not shown, so a toggle then opens it
        // again.
        return sheet != null && sheet.getParent() != null && !sheet.hiding;
    }

    /**
     * A shown inspector follows the selection to another annotation, or goes where that has none.
     */
    public void onSelectionChanged() {
        Annotation annotation = controller.getCurrentlySelectedAnnotation();
        // The comparison is by reference. Nothing happens while hidden, or while the same
        // annotation stays selected.
        if (!isShown() || annotation == inspected) {
            return;
        }
        // A null selection fails this check, so the sheet hides.
        if (hasAnnotationInspector()) {
            inspected = annotation;
            sheet.setContent(createInspector(annotation));
        } else {
            hide();
        }
    }

    public void hide() {
        if (isShown()) {
            sheet.hide();
        }
    }

    private PropertyInspector createInspector(Annotation annotation) {
        Context context = parent.getContext();
        AnnotationEditingInspectorViewFactory factory = new AnnotationEditingInspectorViewFactory(controller);
        AnnotationType type = annotation.getType();
        AnnotationDefaultsProvider defaults = factory.defaultsManager.getAnnotationDefaultsProvider(type);
        // A colour that is all there is to edit gets the larger picker.
        boolean colorOnly = defaults != null && defaults.getSupportedProperties().equals(EnumSet.of(AnnotationProperty.COLOR));
        List<PropertyInspectorView> views = new ArrayList<>();
        // Rows appear in the order they are added here.
        add(views, colorOnly
                ? factory.createForegroundColorDetailPicker(type, annotation.getColor(), new InspectorForegroundColorDetailListener(factory, annotation))
                : factory.createForegroundColorPicker(type, annotation.getColor(), new InspectorForegroundColorListener(factory, annotation)));
        add(views, factory.createFillColorPicker(type, annotation.getFillColor(), new InspectorFillColorListener(factory, annotation)));
        add(views, factory.createLineEndFillColorPicker(type, annotation.getFillColor(), new InspectorLineEndsFillColorListener(factory, annotation)));
        add(views, factory.createThicknessPicker(type, AnnotationPersister.getLineWidth(annotation), new InspectorThicknessListener(factory, annotation)));
        add(views, factory.createTextSizePicker(type, AnnotationPersister.getTextSize(annotation), new InspectorTextSizeListener(factory, annotation)));
        add(views, factory.createBorderStylePicker(type, annotation.getBorderStyle(), annotation.getBorderDashArray(),
                new InspectorBorderStyleListener(factory, annotation)));
        LineEndPair<LineEndType, LineEndType> lineEnds = AnnotationPersister.getLineEnds(annotation);
        // Without line ends, neither the start picker nor the end picker is added.
        if (lineEnds != null) {
            add(views, factory.createLineEndTypePicker(type, lineEnds.first, context.getString(R.string.pspdf__picker_line_start), true,
                    new InspectorLineStartListener(factory, annotation)));
            add(views, factory.createLineEndTypePicker(type, lineEnds.second, context.getString(R.string.pspdf__picker_line_end), false,
                    new InspectorLineEndListener(factory, annotation)));
        }
        PropertyInspector inspector = new PropertyInspector(context);
        inspector.addItemDecoration(new InspectorDividerDecoration(context));
        inspector.setInspectorViews(views);
        return inspector;
    }

    private static void add(List<PropertyInspectorView> views, PropertyInspectorView view) {
        // A null picker means the type has no such property, so no row is added for it.
        if (view != null) {
            views.add(view);
        }
    }
}
