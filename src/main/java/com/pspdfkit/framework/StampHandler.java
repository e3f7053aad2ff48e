/*
 * Places stamp annotations: a tap on a page opens a stamp picker dialog, and the picked stamp is
 * created at the tapped spot. onTap maps the tap into PDF coordinates and keeps it as the pending
 * point. It also writes the page index and point onto the dialog, and attach reads them back when
 * a dialog for the same page is already present, so a re-created handler reconnects to it.
 * onStampPicked either switches the picker into custom stamp creation or builds a sized,
 * page-clamped StampAnnotation and hands it to the base class.
 */
package com.pspdfkit.framework;

import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsManager;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsStampProvider;
import com.pspdfkit.annotations.stamps.PredefinedStampType;
import com.pspdfkit.annotations.stamps.StampPickerItem;
import com.pspdfkit.events.EventBus;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.utils.Size;

import java.util.Collections;
import java.util.List;

public final class StampHandler extends AnnotationToolBase implements StampPickerDialog.OnStampPickedListener {

    private final AnnotationDefaultsManager annotationDefaults;

    private StampPickerDialog stampPicker;
    /**
     * Tap position in PDF page coordinates, waiting for a stamp choice. It stays null until a tap
     * or a restored dialog supplies it.
     */
    @Nullable
    private PointF pendingPoint;

    public StampHandler(ToolManager toolManager) {
        super(toolManager);
        this.annotationDefaults = toolManager.getFragment().getAnnotationDefaults();
    }

    @Override
    public void attach(@NonNull PageHost pageHost, @NonNull EventBus eventBus) {
        super.attach(pageHost, eventBus);
        StampPickerDialog stampPicker = StampPickerDialog.findDialog(controller.getFragment().getFragmentManager());
        // Only a dialog opened for this handler's page is reconnected, so a picker from another
        // page does not place its stamp here.
        if (stampPicker != null && stampPicker.pageIndex == pageIndex) {
            this.stampPicker = StampPickerDialog.attach(controller.getFragment().getFragmentManager(), this);
            if (this.stampPicker != null) {
                pendingPoint = this.stampPicker.touchPoint;
            }
        }
    }

    @NonNull
    @Override
    public InteractionMode getMode() {
        return InteractionMode.STAMP_ANNOTATIONS;
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.STAMP;
    }

    @Override
    public void onTap(float x, float y) {
        if (controller.getActiveAnnotationTool() == AnnotationTool.STAMP) {
            pendingPoint = new PointF(x, y);
            MatrixUtils.mapPointInverse(pendingPoint, pageLayout.getPdfToViewTransformation(null));
            stampPicker = StampPickerDialog.show(controller.getFragment().getFragmentManager(), this);
            stampPicker.pageIndex = pageIndex;
            stampPicker.touchPoint = pendingPoint;

            // Push the stamp items into the picker.
            final AnnotationDefaultsStampProvider defaultsProvider = annotationDefaults
                .getAnnotationDefaultsProvider(AnnotationType.STAMP, AnnotationDefaultsStampProvider.class);

            List<StampPickerItem> stampItems;
            // Without a stamp defaults provider, the picker is given an empty list.
            if (defaultsProvider == null) {
                stampItems = Collections.emptyList();
            } else {
                stampItems = defaultsProvider.getStampsForPicker();
            }
            stampPicker.stampItems = stampItems;
            // The dialog's view may not exist yet, so the items are stored on the dialog as well
            // and are pushed to the view only when it is present.
            if (stampPicker.pickerView != null) {
                stampPicker.pickerView.setItems(stampItems);
            }
        }
    }

    @Override
    public void onDismiss(boolean startedNewHandler) {
        super.onDismiss(startedNewHandler);
        // Dismissing the handler also closes any picker it opened, so the dialog does not outlive
        // the tool.
        if (stampPicker != null) {
            stampPicker.dismiss();
        }
    }

    @Override
    public void onStampPicked(StampPickerItem stamp, boolean isCustomStamp) {
        // A custom pick places nothing. It only prepares a custom stamp template carrying the
        // picked subtext and default size, then returns.
        if (isCustomStamp) {
            StampPickerItem customStamp = StampPickerItem.fromPredefinedType(context, PredefinedStampType.CUSTOM)
                .withLocalizedSubject("")
                .withSubtext(stamp.getSubtext())
                .withSize(stamp.getDefaultPdfWidth(), stamp.getDefaultPdfHeight())
                .withTextColor(-15459505)
                .build();

            if (stampPicker != null) {
                stampPicker.customStamp = customStamp;
                if (stampPicker.pickerView != null) {
                    stampPicker.pickerView.setCustomStamp(customStamp);
                }
                if (stampPicker.pickerView != null) {
                    // Switch the picker to the custom stamp creator unless it is already shown.
                    StampPickerView pickerView = stampPicker.pickerView;
                    // The switch runs only when the creator is not already the current view, which
                    // avoids repeating the slide animation. Focusing the text field and showing
                    // the keyboard lets the user type the stamp text right away.
                    if (pickerView.currentView != pickerView.customStampView) {
                        pickerView.currentView = pickerView.customStampView;
                        pickerView.customStampView.bringToFront();
                        pickerView.animateOut(pickerView.stampItemsView, StampPickerView.SlideDirection.DIRECTION_END);
                        pickerView.animateIn(pickerView.customStampView, StampPickerView.SlideDirection.DIRECTION_END);
                        pickerView.header.setTitle(AccessibilityUtils.getString(pickerView.getContext(), R.string.pspdf__create_stamp, null));
                        pickerView.header.setBackVisible(true, true);
                        CustomStampCreatorView creatorView = pickerView.customStampView;
                        creatorView.editText.requestFocus();
                        KeyboardUtils.showKeyboard(creatorView.editText);
                    }
                }
            }
            return;
        }

        // Without a touch point there is nowhere to place the stamp.
        if (pendingPoint == null) {
            return;
        }

        // Now we create a new instance of the stamp annotation.
        final PointF touchPoint = pendingPoint;
        final Size pageSize = document.getPageSize(pageIndex);
        // Each side is clamped between 32 and the page dimension. On a 400-wide page, a 500-wide
        // stamp becomes 400 and a 10-wide one becomes 32.
        float width = MathUtils.clamp(stamp.getDefaultPdfWidth(), 32.0F, pageSize.width);
        float height = MathUtils.clamp(stamp.getDefaultPdfHeight(), 32.0F, pageSize.height);
        final RectF boundingBox = RectBounds.createRect(touchPoint.x, touchPoint.y, width, height);
        // The bounds rect covers the whole page, with its top set to the page height and its
        // bottom to 0, and the box is clamped into it so the stamp stays on the page.
        RectBounds.clampRectToBoundsInverted(boundingBox, new RectF(0, pageSize.height, pageSize.width, 0));

        final StampAnnotation createdAnnotation = stamp.createStampAnnotation(pageIndex);
        createdAnnotation.setBoundingBox(boundingBox);

        // The controller is told about the annotation before the base class handles it.
        controller.onAnnotationCreated(createdAnnotation);

        handleCreatedAnnotation(createdAnnotation);
    }
}
