package com.pspdfkit.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pspdfkit.R;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.processor.PdfProcessorTask;
import com.pspdfkit.framework.DocumentTitles;

/**
 * Asks for the name under which a document goes out, its title to begin with, and whether its
 * annotations go with it.
 */
abstract class DocumentOptionsDialog {

    /**
     * acceptText is a string resource id for the positive button. Accept calls onAccept; the
     * cancel button and a cancel (such as back) call onDismiss.
     */
    final void show(Context context, String title, int acceptText, PdfDocument document) {
        View view = LayoutInflater.from(context).inflate(R.layout.pspdf__document_options_dialog, null);
        final EditText name = view.findViewById(R.id.pspdf__document_name);
        final CheckBox annotations = view.findViewById(R.id.pspdf__include_annotations);
        final String documentTitle = DocumentTitles.getDocumentTitle(context, document);
        name.setText(documentTitle);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(acceptText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A blank or whitespace-only name falls back to the document title.
                        String documentName = name.getText().toString().trim();
                        // Checked keeps the annotations in the output; unchecked deletes them.
                        onAccept(documentName.isEmpty() ? documentTitle : documentName, annotations.isChecked()
                                ? PdfProcessorTask.AnnotationProcessingMode.KEEP : PdfProcessorTask.AnnotationProcessingMode.DELETE);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onDismiss();
                    }
                })
                .show();
    }

    abstract void onAccept(String documentName, PdfProcessorTask.AnnotationProcessingMode annotationProcessingMode);

    abstract void onDismiss();
}
