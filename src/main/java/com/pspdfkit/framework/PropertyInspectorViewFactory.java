package com.pspdfkit.framework;

import android.content.Context;

import com.pspdfkit.R;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsBorderStyleProvider;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsColorProvider;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsFillColorProvider;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsLineEndTypeProvider;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsManager;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsTextSizeProvider;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsThicknessProvider;
import com.pspdfkit.annotations.defaults.AnnotationPreferencesManager;
import com.pspdfkit.annotations.defaults.AnnotationProperty;
import com.pspdfkit.ui.inspector.PropertyInspectorView;
import com.pspdfkit.ui.inspector.views.BorderStylePickerInspectorView;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.ui.inspector.views.ColorPickerInspectorDetailView;
import com.pspdfkit.ui.inspector.views.ColorPickerInspectorView;
import com.pspdfkit.ui.inspector.views.LineEndTypePickerInspectorView;
import com.pspdfkit.ui.inspector.views.SliderPickerInspectorView;

import java.util.List;

/**
 * Contains methods for creating views for editing various annotation properties from given annotation defaults providers.
 */
public class PropertyInspectorViewFactory {

    /**
     * All inspector views below are built with this context.
     */
    public final Context context;
    final AnnotationPreferencesManager preferencesManager;
    public final AnnotationDefaultsManager defaultsManager;



    public PropertyInspectorViewFactory(Context context, AnnotationPreferencesManager annotationPreferences, AnnotationDefaultsManager annotationDefaults) {
        this.context = context;
        this.preferencesManager = annotationPreferences;
        this.defaultsManager = annotationDefaults;
    }

    /**
     * Returns true as soon as any annotation property is supported for the type, and false if none
     * is.
     */
    protected final boolean supportsAnyProperty(final AnnotationType annotationType) {
        boolean supported = false;
        for (AnnotationProperty property : AnnotationProperty.values()) {
            if (defaultsManager.supportsAnnotationProperty(annotationType, property)) {
                supported = true;
                break;
            }
        }
        return supported;
    }



    /**
     * Returns false when the provider returns a null or empty color array.
     */
    private static boolean hasAvailableColors(final AnnotationDefaultsColorProvider colorProvider) {
        return (colorProvider.getAvailableColors() != null && colorProvider.getAvailableColors().length > 0);
    }

    /**
     * Creates a property inspector for editing the annotation foreground color.
     * @param annotationType The type of annotation.
     * @param selectedColor The color that should be marked as selected as soon as the inspector is shown.
     * @param onColorPickedListener A listener to handle events when the foreground color is picked.
     * @return A {@link PropertyInspectorView} for editing the foreground color, or null if the {@code annotationType} can't be drawn using this
     * interface.
     */
    public final PropertyInspectorView createForegroundColorPicker(final AnnotationType annotationType, final int selectedColor,
                                                                      final ColorPickerInspectorView.ColorPickerListener onColorPickedListener) {


        // A null result means no picker is shown for this type.
        if (!defaultsManager.supportsAnnotationProperty(annotationType, AnnotationProperty.COLOR)) {
            return null;
        }

        final AnnotationDefaultsColorProvider colorProvider = defaultsManager.getAnnotationDefaultsProvider(annotationType, AnnotationDefaultsColorProvider.class);


        // When the provider is missing or offers no colors, null is returned instead of an empty
        // picker.
        if (colorProvider == null || !hasAvailableColors(colorProvider)) {
            return null;
        }



        final ColorPickerInspectorView picker = new ColorPickerInspectorView(context,
                AccessibilityUtils.getString(context, R.string.pspdf__edit_menu_color, null), colorProvider.getAvailableColors(), selectedColor,
                onColorPickedListener);
                // The foreground color detail picker uses this same view id.
                picker.setId(R.id.pspdf__annotation_inspector_view_foreground_color_picker);

        return picker;

    }

    /**
     * Creates a property inspector for editing the annotation fill color.
     * @param annotationType The type of annotation.
     * @param selectedColor The color that should be marked as selected as soon as the inspector is shown.
     * @param onColorPickedListener A listener to handle events when the fill color is picked.
     * @return A {@link PropertyInspectorView} for editing the fill color, or null if the {@code annotationType} can't be drawn using this
     * interface.
     */
    public final PropertyInspectorView createFillColorPicker(final AnnotationType annotationType, final int selectedColor,
                                                                final ColorPickerInspectorView.ColorPickerListener onColorPickedListener) {

        // A null result means no fill color picker is shown for this type.
        if (!defaultsManager.supportsAnnotationProperty(annotationType, AnnotationProperty.FILL_COLOR)) {
            return null;
        }

        final AnnotationDefaultsFillColorProvider colorProvider = defaultsManager.getAnnotationDefaultsProvider(annotationType, AnnotationDefaultsFillColorProvider.class);

        // Returns null when there is no provider or it offers no fill colors.
        if (colorProvider == null || colorProvider.getAvailableFillColors() == null || colorProvider.getAvailableFillColors().length == 0) { // No available colors
            return null;
        }


        final ColorPickerInspectorView picker = new ColorPickerInspectorView(context,
                AccessibilityUtils.getString(context, R.string.pspdf__edit_menu_fill_color, null), colorProvider.getAvailableFillColors(), selectedColor,
                onColorPickedListener);
        picker.setId(R.id.pspdf__annotation_inspector_view_fill_color_picker);

        return picker;

    }

    /**
     * Creates a property inspector for editing the annotation line end fill color.
     * @param annotationType The type of annotation.
     * @param selectedColor The color that should be marked as selected as soon as the inspector is shown.
     * @param onColorPickedListener A listener to handle events when the fill color is picked.
     * @return A {@link PropertyInspectorView} for editing the line end fill color, or null if the {@code annotationType} can't be drawn using
     * this interface.
     */
    public final PropertyInspectorView createLineEndFillColorPicker(final AnnotationType annotationType, final int selectedColor,
                                                                       final ColorPickerInspectorView.ColorPickerListener onColorPickedListener) {

        // Line end fill color support is checked on its own, but the colors still come from the
        // fill color provider.
        if (!defaultsManager.supportsAnnotationProperty(annotationType, AnnotationProperty.LINE_ENDS_FILL_COLOR)) {
            return null;
        }

        final AnnotationDefaultsFillColorProvider colorProvider = defaultsManager.getAnnotationDefaultsProvider(annotationType, AnnotationDefaultsFillColorProvider.class);

        // Uses the same fill color list as the fill color picker.
        if (colorProvider == null || colorProvider.getAvailableFillColors() == null || colorProvider.getAvailableFillColors().length == 0) { // No available colors
            return null;
        }


        final ColorPickerInspectorView picker = new ColorPickerInspectorView(context,
                AccessibilityUtils.getString(context, R.string.pspdf__picker_line_ends_fill_color, null), colorProvider.getAvailableFillColors(), selectedColor,
                onColorPickedListener);
                picker.setId(R.id.pspdf__annotation_inspector_view_line_end_fill_color_picker);

        return picker;

    }

    /**
     * Creates a property inspector for editing the annotation foreground color.
     * @param annotationType The type of annotation.
     * @param selectedColor The color that should be marked as selected as soon as the inspector is shown.
     * @param onColorPickedListener A listener to handle events when the foreground color is picked.
     * @return A {@link PropertyInspectorView} for editing the foreground color, or null if the {@code annotationType} can't be drawn using this
     * interface.
     */
    public final PropertyInspectorView createForegroundColorDetailPicker(final AnnotationType annotationType, final int selectedColor,
                                                                            final ColorPickerInspectorDetailView.ColorPickerListener onColorPickedListener) {

        // Uses the same checks as the foreground color picker but builds the detail view, whose
        // listener is attached through a setter.
        if (!defaultsManager.supportsAnnotationProperty(annotationType, AnnotationProperty.COLOR)) {
            return null;
        }

        final AnnotationDefaultsColorProvider colorProvider = defaultsManager.getAnnotationDefaultsProvider(annotationType, AnnotationDefaultsColorProvider.class);

        if (colorProvider == null || !hasAvailableColors(colorProvider)) { // No available colors
            return null;
        }

        final ColorPickerInspectorDetailView picker = new ColorPickerInspectorDetailView(context,
                colorProvider.getAvailableColors(), selectedColor, false);
        picker.setOnColorPickedListener(onColorPickedListener);
        // Has the same id as the plain foreground color picker.
        picker.setId(R.id.pspdf__annotation_inspector_view_foreground_color_picker);

        return picker;
    }

    /**
     * Creates a property inspector for editing the annotation thickness.
     * @param annotationType The type of annotation.
     * @param currentThickness The thickness that should be marked as selected as soon as the inspector is shown.
     * @param onThicknessSelectedListener A listener to handle events when the thickness is picked.
     * @return A {@link PropertyInspectorView} for editing the thickness, or null if the {@code annotationType} can't be drawn using this
     * interface.
     */
    public final PropertyInspectorView createThicknessPicker(final AnnotationType annotationType, final float currentThickness,
                                                                final SliderPickerInspectorView.SliderPickerListener onThicknessSelectedListener) {

        if (!defaultsManager.supportsAnnotationProperty(annotationType, AnnotationProperty.THICKNESS)) {
            return null;
        }

        final AnnotationDefaultsThicknessProvider thicknessProvider = defaultsManager.getAnnotationDefaultsProvider(annotationType, AnnotationDefaultsThicknessProvider.class);


        // Rejects an empty or inverted range. Min must be strictly below max.
        if (thicknessProvider == null || thicknessProvider.getMinThickness() >= thicknessProvider.getMaxThickness()) {
            return null;
        }


        // The bounds and the current value are truncated toward zero. For example, min 0.5 and max
        // 40.9 give a range of 0 to 40.
        final SliderPickerInspectorView picker = new SliderPickerInspectorView(context,
                AccessibilityUtils.getString(context, R.string.pspdf__picker_thickness, null), AccessibilityUtils.getString(context, R.string.pspdf__unit_pt, null),
                (int)thicknessProvider.getMinThickness(), (int)thicknessProvider.getMaxThickness(),
                (int)currentThickness, onThicknessSelectedListener);
        picker.setId(R.id.pspdf__annotation_inspector_view_thickness_picker);

        return picker;
    }

    /**
     * Creates a property inspector for editing the annotation text size.
     * @param annotationType The type of annotation.
     * @param currentTextSize The text size that should be marked as selected as soon as the inspector is shown.
     * @param onTextSizeSelectedListener A listener to handle events when the text size is picked.
     * @return A {@link PropertyInspectorView} for editing the text size, or null if the {@code annotationType} can't be drawn using this
     * interface.
     */
    public final PropertyInspectorView createTextSizePicker(final AnnotationType annotationType, final float currentTextSize,
                                                               final SliderPickerInspectorView.SliderPickerListener onTextSizeSelectedListener) {

        if (!defaultsManager.supportsAnnotationProperty(annotationType, AnnotationProperty.TEXT_SIZE)) {
            return null;
        }

        final AnnotationDefaultsTextSizeProvider textSizeProvider = defaultsManager.getAnnotationDefaultsProvider(
                annotationType, AnnotationDefaultsTextSizeProvider.class);


        // Rejects an empty or inverted text size range.
        if (textSizeProvider == null || textSizeProvider.getMinTextSize() >= textSizeProvider.getMaxTextSize()) {
            return null;
        }

        // The float sizes are truncated to whole points. For example, 12.7 becomes 12.
        final SliderPickerInspectorView picker = new SliderPickerInspectorView(context,
                AccessibilityUtils.getString(context, R.string.pspdf__size, null), AccessibilityUtils.getString(context, R.string.pspdf__unit_pt, null),
                (int)textSizeProvider.getMinTextSize(), (int)textSizeProvider.getMaxTextSize(),
                (int)currentTextSize, onTextSizeSelectedListener);
        picker.setId(R.id.pspdf__annotation_inspector_view_text_size_picker);

        return picker;

    }

    /**
     * Creates a property inspector for editing the annotation border style.
     * @param annotationType The type of annotation.
     * @param currentBorderStyle The border style that should be marked as selected as soon as the inspector is shown.
     * @param currentBorderDashArray The currently applied border dash array, used together with the border style to find the selected
     *                               preset.
     * @param onBorderStyleSelectedListener A listener to handle events when the border style is picked.
     * @return A {@link PropertyInspectorView} for editing the border style, or null if the {@code annotationType} can't be drawn using this
     * interface.
     */
    public final PropertyInspectorView createBorderStylePicker(final AnnotationType annotationType, final BorderStyle currentBorderStyle,
                                                                  final List<Integer> currentBorderDashArray,
                                                                  final BorderStylePickerInspectorView.BorderStylePickerListener onBorderStyleSelectedListener) {


        if (!defaultsManager.supportsAnnotationProperty(annotationType, AnnotationProperty.BORDER_STYLE)) {
            return null;
        }

        final AnnotationDefaultsBorderStyleProvider borderStyleProvider = defaultsManager.getAnnotationDefaultsProvider(annotationType, AnnotationDefaultsBorderStyleProvider.class);

        // A null or empty preset list yields no picker, which also keeps presets.get(0) below from
        // failing.
        if (borderStyleProvider == null || borderStyleProvider.getBorderStylePresets() == null || borderStyleProvider.getBorderStylePresets().isEmpty()) {
            return null;
        }

        // Try to find currently applied border style in available presets
        final List<BorderStylePreset> presets = borderStyleProvider.getBorderStylePresets();
        // Falls back to the first preset when no preset matches both the style and the dash array.
        BorderStylePreset selectedPreset = presets.get(0);
        for (BorderStylePreset preset : presets) {
            if (preset.getBorderStyle() == currentBorderStyle) {
                final List<Integer> presetBorderDashArray = preset.getDashArray();
                // Check if the dash array matches the currently applied dash array (both might be null if the style isn't a dash style)
                if (presetBorderDashArray == currentBorderDashArray || (presetBorderDashArray != null && presetBorderDashArray.equals(currentBorderDashArray))) {
                    selectedPreset = preset;
                    break;
                }
            }
        }


        final BorderStylePickerInspectorView picker = new BorderStylePickerInspectorView(context,
                AccessibilityUtils.getString(context, R.string.pspdf__picker_line_style, null), presets,
         selectedPreset, onBorderStyleSelectedListener);
        picker.setId(R.id.pspdf__annotation_inspector_view_border_style_picker);


        return picker;

    }

    /**
     * Creates a property inspector for editing the line end.
     * @param annotationType The type of annotation.
     * @param currentLineEnd The line end type that should be marked as selected as soon as the inspector is shown.
     * @param title The string title of the inspector.
     * @param isLineStart If {@code true}, the end of the line that should be set as edited is the line start. Otherwise the line end will be
     *                    edited.
     * @param onLineEndTypeSelectedListener A listener to handle events when the line end is picked.
     * @return A {@link PropertyInspectorView} for editing the line end, or null if the {@code annotationType} can't be drawn using this
     * interface.
     */
    public final PropertyInspectorView createLineEndTypePicker(final AnnotationType annotationType, final LineEndType currentLineEnd,
                                                                  final String title, final boolean isLineStart,
                                                                  final LineEndTypePickerInspectorView.LineEndTypePickerListener onLineEndTypeSelectedListener) {

        if (!defaultsManager.supportsAnnotationProperty(annotationType, AnnotationProperty.LINE_ENDS)) {
            return null;
        }

        final AnnotationDefaultsLineEndTypeProvider lineEndTypeProvider = defaultsManager.getAnnotationDefaultsProvider(annotationType,
                AnnotationDefaultsLineEndTypeProvider.class);

        if (lineEndTypeProvider == null || lineEndTypeProvider.getAvailableLineEndTypes() == null || lineEndTypeProvider.getAvailableLineEndTypes().isEmpty()) {
            return null;
        }



        final LineEndTypePickerInspectorView picker = new LineEndTypePickerInspectorView(context, title,
                lineEndTypeProvider.getAvailableLineEndTypes(), currentLineEnd, isLineStart, onLineEndTypeSelectedListener);
                // The view id shows which end of the line this picker edits.
                picker.setId(isLineStart ? R.id.pspdf__annotation_inspector_view_line_start_picker : R.id.pspdf__annotation_inspector_view_line_end_picker);

        return picker;

    }
}
