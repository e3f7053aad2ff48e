/*
 * Stand-in for the native engine's form manager (not rebuilt here): the AcroForm fields of a
 * NativeDocument, found by their widget annotations and filled with PDFBox. A change marks the
 * document modified; saving writes it.
 */
package com.pspdfkit.framework.jni;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceEntry;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDListBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDPushButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public final class NativeFormManager {
    private final NativeDocument document;

    NativeFormManager(NativeDocument document) {
        this.document = document;
    }

    /**
     * The field that the annotation is a widget of; null for other annotations.
     */
    private PDTerminalField fieldOf(NativeAnnotation annotation) {
        PDAcroForm form = document.document.getDocumentCatalog().getAcroForm();
        if (form != null) {
            for (PDField field : form.getFieldTree()) {
                if (field instanceof PDTerminalField) {
                    for (PDAnnotationWidget widget : ((PDTerminalField) field).getWidgets()) {
                        if (document.getAnnotationManager().idOf(widget) == annotation.getAnnotationID()) {
                            return (PDTerminalField) field;
                        }
                    }
                }
            }
        }
        return null;
    }

    private PDAnnotationWidget widgetOf(PDTerminalField field, NativeAnnotation annotation) {
        for (PDAnnotationWidget widget : field.getWidgets()) {
            if (document.getAnnotationManager().idOf(widget) == annotation.getAnnotationID()) {
                return widget;
            }
        }
        return null;
    }

    /**
     * The kind of the widget's field; null where the annotation is no field's widget.
     */
    public NativeFormType getFormType(NativeAnnotation widget) {
        synchronized (document) {
            PDTerminalField field = fieldOf(widget);
            if (field instanceof PDPushButton) {
                return NativeFormType.PUSHBUTTON;
            } else if (field instanceof PDCheckBox) {
                return NativeFormType.CHECKBOX;
            } else if (field instanceof PDRadioButton) {
                return NativeFormType.RADIOBUTTON;
            } else if (field instanceof PDTextField) {
                return NativeFormType.TEXT;
            } else if (field instanceof PDListBox) {
                return NativeFormType.LISTBOX;
            } else if (field instanceof PDComboBox) {
                return NativeFormType.COMBOBOX;
            } else if (field instanceof PDSignatureField) {
                return NativeFormType.SIGNATURE;
            }
            return null;
        }
    }

    public String getFieldName(NativeAnnotation widget) {
        synchronized (document) {
            return fieldOf(widget).getFullyQualifiedName();
        }
    }

    public boolean isReadOnly(NativeAnnotation widget) {
        synchronized (document) {
            return fieldOf(widget).isReadOnly();
        }
    }

    /**
     * A button's state name (Off or the name of its on state), or the text of another field.
     */
    public NativeFormValue getValue(NativeAnnotation widget) {
        synchronized (document) {
            PDTerminalField field = fieldOf(widget);
            return new NativeFormValue(field instanceof PDButton, new ArrayList<>(Collections.singletonList(field.getValueAsString())));
        }
    }

    /**
     * The name of the widget's on state, which a button takes when the widget is checked.
     */
    public String getOnStateName(NativeAnnotation widget) {
        synchronized (document) {
            PDAppearanceEntry normal = widgetOf(fieldOf(widget), widget).getAppearance().getNormalAppearance();
            for (COSName state : normal.getSubDictionary().keySet()) {
                if (!state.equals(COSName.Off)) {
                    return state.getName();
                }
            }
            return null;
        }
    }

    /**
     * Sets the field to the value's first entry; a text that the field's font cannot show is kept
     * without an appearance, which viewers then make.
     */
    public void setValue(NativeAnnotation widget, NativeFormValue value) {
        synchronized (document) {
            PDTerminalField field = fieldOf(widget);
            String text = value.getValues().isEmpty() ? "" : value.getValues().get(0);
            try {
                field.setValue(text);
            } catch (IOException | IllegalArgumentException e) {
                if (field instanceof PDButton) {
                    throw new IllegalArgumentException(text + " is no state of " + field.getFullyQualifiedName(), e);
                }
                field.getCOSObject().setString(COSName.V, text);
                field.getAcroForm().setNeedAppearances(true);
            }
            document.modified = true;
        }
    }
}
