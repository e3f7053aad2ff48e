package com.pspdfkit.framework;

import android.graphics.PointF;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.image.ImagePickerFragment;
import com.pspdfkit.document.image.OnImagePickedListenerAdapter;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Places an image as a stamp where the page is tapped: picked from the gallery, or taken with the
 * camera for the camera tool; read by BitmapLoader and fitted at the tap by StampPlacementMapper.
 */
public final class ImageHandler extends AnnotationToolBase {
    private static final String PICKER_TAG = "PSPDFKit.ImagePicker";
    private final AnnotationTool tool;

    public ImageHandler(ToolManager controller, AnnotationTool tool) {
        super(controller);
        this.tool = tool;
    }

    @Override
    public void onTap(float x, float y) {
        final PointF point = new PointF(x, y);
        // The tap is mapped to PDF points now, with the page's current transformation. The picker
        // answers later, possibly after the zoom has changed.
        MatrixUtils.mapPointInverse(point, pageLayout.getPdfToViewTransformation(null));
        ImagePickerFragment picker = new ImagePickerFragment();
        picker.setOnImagePickedListener(new OnImagePickedListenerAdapter() {
            @Override
            public void onImagePicked(Uri imageUri) {
                placeImage(imageUri, point);
            }
        });
        // The camera tool takes a photo; every other tool picks from the gallery.
        if (tool == AnnotationTool.CAMERA) {
            picker.startImageCapture(context, controller.getFragment().getFragmentManager(), PICKER_TAG);
        } else {
            picker.startImageGallery(context, controller.getFragment().getFragmentManager(), PICKER_TAG);
        }
    }

    private void placeImage(Uri uri, PointF point) {
        // Reading and fitting the image run on an I/O thread. The stamp is handed over on the main
        // thread.
        Single.fromCallable(new BitmapLoader.ImageDataLoader(context, uri, 0))
                .map(new StampPlacementMapper(new StampPlacementOptions(context), document, pageIndex, point))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object stamp) {
                        // The controller is told of the stamp before this tool handles it.
                        controller.onAnnotationCreated((Annotation) stamp);
                        handleCreatedAnnotation((Annotation) stamp);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Errors from reading or placing the image go to the controller, so the
                        // stream doesn't raise them.
                        controller.onError(throwable);
                    }
                });
    }

    @NonNull
    @Override
    public InteractionMode getMode() {
        // The camera tool has its own mode, and every other tool uses the image mode.
        return tool == AnnotationTool.CAMERA ? InteractionMode.CAMERA_ANNOTATIONS : InteractionMode.IMAGE_ANNOTATIONS;
    }

    @Override
    public AnnotationTool getAnnotationTool() {
        return tool;
    }
}
