package com.pspdfkit.framework;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.forms.FormField;
import com.pspdfkit.forms.FormType;
import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.jni.NativeAnnotation;
import com.pspdfkit.framework.jni.NativeFormManager;
import com.pspdfkit.framework.jni.NativeFormType;
import com.pspdfkit.framework.jni.NativeFormValue;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.controller.FormEditingController;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Changes the value of a tapped form element, in form editing mode: a check box toggles, a radio
 * button is checked, a text field takes the text typed in a dialog. The value goes to the document,
 * the field's pages render anew and the updated listeners are told; then editing ends.
 */
public final class FormElementEditor implements FormEditingController {
    private final PdfFragment fragment;
    private final FormModeManager modeManager;
    private final FormElement element;
    private final NativeFormManager forms;
    private final NativeAnnotation widget;

    public FormElementEditor(PdfFragment fragment, FormModeManager modeManager, FormElement element) {
        this.fragment = fragment;
        this.modeManager = modeManager;
        this.element = element;
        this.forms = fragment.getDocument().getInternal().getNativeDocument().getFormManager();
        // The widget handle is built once, from the annotation's object number and page index.
        this.widget = widgetOf(element.getAnnotation());
    }

    private static NativeAnnotation widgetOf(Annotation annotation) {
        return new NativeAnnotation(annotation.getObjectNumber(), annotation.getPageIndex());
    }

    /**
     * The form element that the widget shows; null where it is no form field's widget.
     */
    public static FormElement getFormElement(PdfDocument document, Annotation widget) {
        NativeFormManager forms = document.getInternal().getNativeDocument().getFormManager();
        // A null form type marks a widget that belongs to no form field.
        NativeFormType type = forms.getFormType(widgetOf(widget));
        return type == null ? null : new FormElement(widget, forms.isReadOnly(widgetOf(widget)),
                Converters.nativeFormTypeToFormType(type), forms.getFieldName(widgetOf(widget)));
    }

    public FormElement getFormElement() {
        return element;
    }

    public void start() {
        modeManager.selectFormElement(element);
        modeManager.startFormEditing(this);
        FormType type = element.getType();
        if (type == FormType.CHECKBOX || type == FormType.RADIOBUTTON) {
            // A box counts as checked unless its first value is "Off". A checked check box is set
            // to "Off". Anything else, including a checked radio button, is set to its on-state
            // name, so a tap never clears a radio button.
            boolean checked = !"Off".equals(forms.getValue(widget).getValues().get(0));
            setValue(true, type == FormType.CHECKBOX && checked ? "Off" : forms.getOnStateName(widget));
        } else if (type == FormType.TEXT) {
            final EditText input = new EditText(fragment.getContext());
            // Android saves an EditText's text across recreation only when the view has an id.
            input.setId(android.R.id.edit);
            input.setText(forms.getValue(widget).getValues().get(0));
            new AlertDialog.Builder(fragment.getContext())
                    .setView(input)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Typed text is not a state name, so setValue doesn't end editing; the
                            // dismiss listener does that.
                            setValue(false, input.getText().toString());
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // This runs on every dismissal (OK, cancel or back), so editing always
                            // ends once.
                            end();
                        }
                    })
                    .show();
        } else {
            // Other form types aren't edited here, so editing ends at once.
            end();
        }
    }

    /**
     * isName means the value is a check box or radio button state name rather than text. Editing
     * ends here only in that case.
     */
    private void setValue(boolean isName, String value) {
        forms.setValue(widget, new NativeFormValue(isName, new ArrayList<>(Collections.singletonList(value))));
        AnnotationPersister.saveFormFields(fragment, modeManager, new FormField(Collections.singletonList(element)));
        if (isName) {
            end();
        }
    }

    private void end() {
        // The element is deselected before editing stops.
        modeManager.notifyFormElementDeselected(element, false);
        modeManager.stopFormEditing(this);
    }
}
