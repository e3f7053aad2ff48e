package com.pspdfkit.framework;

import android.graphics.PointF;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.signatures.Signature;
import com.pspdfkit.annotations.signatures.SignaturePickerFragment;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

/**
 * Places a signature where the page is tapped: the tap opens the signature picker, and the picked
 * signature becomes ink there, sized as Signature.toInkAnnotation sizes it.
 */
public final class SignatureHandler extends AnnotationToolBase {
    private static final String PICKER_TAG = "PSPDFKit.SignaturePicker";

    public SignatureHandler(ToolManager controller) {
        super(controller);
    }

    @Override
    public void onTap(float x, float y) {
        final PointF point = new PointF(x, y);
        // The tap arrives in view coordinates. The inverse of the page's PDF-to-view
        // transformation turns it into PDF points, which is what toInkAnnotation is given.
        MatrixUtils.mapPointInverse(point, pageLayout.getPdfToViewTransformation(null));
        SignaturePickerFragment picker = new SignaturePickerFragment();
        picker.setOnSignaturePickedListener(new SignaturePickerFragment.OnSignaturePickedListener() {
            @Override
            public void onSignaturePicked(Signature signature) {
                // document and pageIndex are read when the pick arrives, not when the tap
                // happened.
                handleCreatedAnnotation(signature.toInkAnnotation(document, pageIndex, point));
            }

            @Override
            public void onDismiss() {
            }
        });
        // The picker is shown under PICKER_TAG in the fragment manager of the controller's
        // fragment.
        picker.showSignaturePicker(controller.getFragment().getFragmentManager(), PICKER_TAG);
    }

    @NonNull
    @Override
    public InteractionMode getMode() {
        return InteractionMode.SIGNATURE_ANNOTATIONS;
    }

    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.SIGNATURE;
    }
}
