package cn.solnero.androidpdfxunjie.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.widget.EditText;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.forms.FormType;
import com.pspdfkit.framework.FormElementEditor;
import com.pspdfkit.framework.PageContentView;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.listeners.SimpleDocumentListener;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.controller.FormEditingController;
import com.pspdfkit.ui.special_mode.manager.FormManager;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceEntry;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static cn.solnero.androidpdfxunjie.TestPdfs.resetApp;
import static cn.solnero.androidpdfxunjie.TestPdfs.waitFor;
import static cn.solnero.androidpdfxunjie.ui.activity.ChangePDFActivityTest.documentView;
import static cn.solnero.androidpdfxunjie.ui.activity.ChangePDFActivityTest.open;
import static cn.solnero.androidpdfxunjie.ui.activity.ChangePDFActivityTest.shownPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A form with a text field and a check box, opened as the app opens a file: highlighted, tapped,
 * and filled behind the licence check.
 */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    @Before
    public void setUp() throws Exception {
        resetApp();
    }

    /**
     * A white page of 300 x 400 points: the text field "name" at 40,300 - 200,330 and the check
     * box "agree" at 40,240 - 60,260.
     */
    private static File formPdf() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "form.pdf");
        file.getParentFile().mkdirs();
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage(new PDRectangle(300, 400));
            document.addPage(page);
            PDAcroForm form = new PDAcroForm(document);
            document.getDocumentCatalog().setAcroForm(form);
            PDResources resources = new PDResources();
            resources.put(COSName.getPDFName("Helv"), PDType1Font.HELVETICA);
            form.setDefaultResources(resources);
            form.setDefaultAppearance("/Helv 10 Tf 0 g");
            PDTextField name = new PDTextField(form);
            name.setPartialName("name");
            PDCheckBox agree = new PDCheckBox(form);
            agree.setPartialName("agree");
            PDAppearanceDictionary appearance = new PDAppearanceDictionary();
            COSDictionary states = new COSDictionary();
            for (String state : new String[]{"Yes", "Off"}) {
                PDAppearanceStream stream = new PDAppearanceStream(document);
                stream.setBBox(new PDRectangle(20, 20));
                states.setItem(state, stream);
                if (state.equals("Yes")) {
                    // Checked: filled black.
                    try (PDPageContentStream content = new PDPageContentStream(document, stream)) {
                        content.addRect(0, 0, 20, 20);
                        content.fill();
                    }
                }
            }
            appearance.setNormalAppearance(new PDAppearanceEntry(states));
            agree.getWidgets().get(0).setAppearance(appearance);
            agree.getWidgets().get(0).setAppearanceState("Off");
            List<PDAnnotation> widgets = new ArrayList<>();
            for (PDTerminalField field : Arrays.asList(name, agree)) {
                PDAnnotationWidget widget = field.getWidgets().get(0);
                widget.setRectangle(field == name ? new PDRectangle(40, 300, 160, 30) : new PDRectangle(40, 240, 20, 20));
                widget.setPage(page);
                widgets.add(widget);
                form.getFields().add(field);
            }
            page.setAnnotations(widgets);
            document.save(file);
        }
        return file;
    }

    /**
     * Touches page 0 at the point (PDF points) for the time, then lets the gestures end.
     */
    static void touch(DocumentView view, float pdfX, float pdfY, long millis) {
        PageLayout page = (PageLayout) ((LinearLayoutManager) view.getLayoutManager()).findViewByPosition(0);
        PageContentView pageView = page.getPageView();
        float zoom = page.getState().zoomScale;
        float x = page.getLeft() + pageView.getLeft() + pdfX * zoom;
        float y = page.getTop() + pageView.getTop() + (page.getState().pageSize.height - pdfY) * zoom;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + millis, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static int colorAt(Bitmap page, float x, float y) {
        float scale = page.getWidth() / 300f;
        return page.getPixel(Math.round(x * scale), Math.round((400 - y) * scale));
    }

    private static FormElement element(PdfFragment fragment, int index) {
        Annotation widget = fragment.getDocument().getAnnotationProvider().getAnnotations(0).get(index);
        return FormElementEditor.getFormElement(fragment.getDocument(), widget);
    }

    @Test
    public void fieldsAreHighlightedAndATapTellsTheClickedListenersButTheLicenceOffersNoEditing() throws Exception {
        ChangePDFActivity activity = open(formPdf()).get();
        DocumentView view = documentView(activity);
        Bitmap page = shownPage(view, 0);
        int highlighted = page.getPixel(page.getWidth() / 3, Math.round(85 * page.getWidth() / 300f));
        assertTrue(Integer.toHexString(highlighted), Color.red(highlighted) < 230 && Color.blue(highlighted) > 240);
        PdfFragment fragment = activity.getPdfFragment();
        List<FormElement> clicked = new ArrayList<>();
        List<FormEditingController> editing = new ArrayList<>();
        fragment.registerFormElementClickedListener(element -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            clicked.add(element);
            return element.getType() == FormType.TEXT;
        });
        fragment.registerFormElementEditingModeChangeListener(new FormManager.OnFormElementEditingModeChangeListener() {
            public void onEnterFormElementEditingMode(FormEditingController controller) {
                editing.add(controller);
            }

            public void onChangeFormElementEditingMode(FormEditingController controller) {
            }

            public void onExitFormElementEditingMode(FormEditingController controller) {
            }
        });

        touch(view, 100, 315, 50);
        touch(view, 50, 250, 50);
        assertEquals(2, clicked.size());
        assertEquals("name", clicked.get(0).getName());
        assertEquals(FormType.CHECKBOX, clicked.get(1).getType());
        // The check box's click was not taken, and the licence refuses form editing.
        assertTrue(editing.isEmpty());
        assertFalse(fragment.getDocument().saveIfModified());
    }

    @Test
    public void valuesChangedBehindTheLicenceCheckAreShownAndSavedAsTheViewerCloses() throws Exception {
        File file = formPdf();
        ActivityController<ChangePDFActivity> viewer = open(file);
        ChangePDFActivity activity = viewer.get();
        DocumentView view = documentView(activity);
        PdfFragment fragment = activity.getPdfFragment();
        List<String> events = new ArrayList<>();
        fragment.registerFormElementUpdatedListener(element -> events.add("updated " + element.getName()));
        fragment.registerFormElementDeselectedListener((element, reselected) -> events.add("deselected " + element.getName()));

        new FormElementEditor(fragment, fragment.getFormModeManager(), element(fragment, 1)).start();
        new FormElementEditor(fragment, fragment.getFormModeManager(), element(fragment, 0)).start();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("Li Lei");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> events.contains("updated name"));
        assertTrue(events.containsAll(Arrays.asList("updated agree", "deselected agree", "deselected name")));
        waitFor(() -> Color.red(colorAt(shownPage(view, 0), 50, 250)) < 60);

        // The document listeners are asked first: one that refuses keeps the file as it was.
        boolean[] allowed = {false};
        fragment.registerDocumentListener(new SimpleDocumentListener() {
            @Override
            public boolean onDocumentSave(PdfDocument document, DocumentSaveOptions options) {
                return allowed[0];
            }

            @Override
            public void onDocumentSaved(PdfDocument document) {
                events.add("saved");
            }
        });
        viewer.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        try (PDDocument saved = PDDocument.load(file)) {
            assertEquals("", saved.getDocumentCatalog().getAcroForm().getField("name").getValueAsString());
        }
        allowed[0] = true;
        viewer.restart().resume().pause().stop();
        waitFor(() -> events.contains("saved"));
        try (PDDocument saved = PDDocument.load(file)) {
            PDAcroForm form = saved.getDocumentCatalog().getAcroForm();
            assertEquals("Li Lei", form.getField("name").getValueAsString());
            assertTrue(((PDCheckBox) form.getField("agree")).isChecked());
        }
    }
}
