package cn.solnero.androidpdfxunjie.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.net.Uri;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;

import com.pspdfkit.R;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.BehindTheLicence;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.LineAnnotation;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.annotations.PolygonAnnotation;
import com.pspdfkit.annotations.PolylineAnnotation;
import com.pspdfkit.annotations.SquareAnnotation;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsManager;
import com.pspdfkit.annotations.signatures.Signature;
import com.pspdfkit.annotations.defaults.LineAnnotationDefaultsProvider;
import com.pspdfkit.annotations.defaults.ShapeAnnotationDefaultsProvider;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.annotations.HighlightAnnotation;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.exceptions.InvalidPSPDFKitLicenseException;
import com.pspdfkit.framework.AccessibilityUtils;
import com.pspdfkit.framework.AnnotationCreationToolbar;
import com.pspdfkit.framework.CustomStampCreatorView;
import com.pspdfkit.framework.FreeTextAnnotationView;
import com.pspdfkit.framework.NoteAnnotationEditor;
import com.pspdfkit.framework.PageContentView;
import com.pspdfkit.framework.SignatureDatabase;
import com.pspdfkit.framework.StampPickerDialog;
import com.pspdfkit.framework.StampPickerView;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.LineEndPair;

import static cn.solnero.androidpdfxunjie.TestPdfs.resetApp;
import static cn.solnero.androidpdfxunjie.TestPdfs.waitFor;
import static cn.solnero.androidpdfxunjie.ui.activity.ChangePDFActivityTest.documentView;
import static cn.solnero.androidpdfxunjie.ui.activity.ChangePDFActivityTest.open;
import static cn.solnero.androidpdfxunjie.ui.activity.ChangePDFActivityTest.shownPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Annotation creation mode on a white page of 200 x 300 points with two lines of text, opened as the app opens a file,
 * touched as a finger does. The edit item and the toolbar's tools are offered only where the
 * licence allows annotation editing, which it does not: each job begins with what a tool's item
 * does, and the page's provider is the one behind the licence checks; the results are read back
 * from the saved file.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnotationCreationTest {
    private static final int INK_BLUE = 0xFF2196F3;

    private ChangePDFActivity activity;
    private DocumentView view;
    private PdfFragment fragment;
    private BehindTheLicence provider;
    private File file;

    @Before
    public void setUp() throws Exception {
        resetApp();
        file = new File(Environment.getExternalStorageDirectory(), "create.pdf");
        file.getParentFile().mkdirs();
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage(new PDRectangle(200, 300));
            document.addPage(page);
            try (PDPageContentStream text = new PDPageContentStream(document, page)) {
                text.beginText();
                text.setFont(PDType1Font.HELVETICA, 14);
                text.newLineAtOffset(20, 200);
                text.showText("Hello world");
                text.newLineAtOffset(0, -50);
                text.showText("Second line");
                text.endText();
            }
            document.save(file);
        }
        activity = open(file).get();
        view = documentView(activity);
        shownPage(view, 0);
        fragment = activity.getPdfFragment();
        provider = BehindTheLicence.install(fragment.getDocument());
    }

    /**
     * Touches the page along the points (PDF x, y pairs): down at the first, up at the last.
     */
    private void drag(float... points) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            PageLayout page = (PageLayout) ((LinearLayoutManager) view.getLayoutManager()).findViewByPosition(0);
            PageContentView pageView = page.getPageView();
            float zoom = page.getState().zoomScale;
            float x = page.getLeft() + pageView.getLeft() + points[i] * zoom;
            float y = page.getTop() + pageView.getTop() + (300 - points[i + 1]) * zoom;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, action, x, y, 0));
        }
    }

    private static int colorAt(Bitmap page, float x, float y) {
        float scale = page.getWidth() / 200f;
        return page.getPixel(Math.round(x * scale), Math.round((300 - y) * scale));
    }

    @Test
    public void theLicenceOffersNoToolAndBackClosesTheToolbar() throws Exception {
        activity.toggleAnnotationCreationMode();
        ViewGroup content = activity.findViewById(com.pspdfkit.R.id.pspdf__activity_content);
        AnnotationCreationToolbar toolbar = (AnnotationCreationToolbar) content.getChildAt(content.getChildCount() - 1);
        // Only the close item.
        assertEquals(1, ((ViewGroup) toolbar.getChildAt(0)).getChildCount());
        activity.onBackPressed();
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof DocumentView);
        assertNull(fragment.getActiveAnnotationTool());
    }

    @Test
    public void inkStrokesOfOneColourAndWidthBecomeOneInkAnnotation() throws Exception {
        // What the toolbar's ink item does.
        fragment.enterAnnotationCreationMode(AnnotationTool.INK);
        drag(40, 250, 100, 250, 160, 250);
        drag(40, 100, 100, 100, 160, 100);
        // The next stroke, in another colour, begins another annotation.
        fragment.getAnnotationPreferences().setColor(AnnotationType.INK, Color.RED);
        drag(40, 50, 160, 50);
        fragment.exitCurrentlyActiveMode();

        waitFor(() -> provider.added.size() == 2);
        InkAnnotation blue = (InkAnnotation) provider.added.get(provider.added.get(0).getColor() == INK_BLUE ? 0 : 1);
        assertEquals(INK_BLUE, blue.getColor());
        assertEquals(2, blue.getLines().size());
        assertEquals(100f, blue.getLines().get(1).get(1).x, 1f);
        waitFor(() -> colorAt(shownPage(view, 0), 100, 250) == INK_BLUE);

        // Added in either order, each with its lines.
        List<Integer> lines = new ArrayList<>();
        for (PDAnnotation saved : savedAnnotations()) {
            lines.add(((COSArray) saved.getCOSObject().getDictionaryObject("InkList")).size());
        }
        Collections.sort(lines);
        assertEquals(Arrays.asList(1, 2), lines);
    }

    @Test
    public void draggingOverTextMarksItAndAnOverlappingDragOfTheSameTypeAndColourMerges() throws Exception {
        // What the toolbar's highlight item does.
        fragment.enterAnnotationCreationMode(AnnotationTool.HIGHLIGHT);
        drag(15, 212, 50, 198, 50, 198);
        waitFor(() -> provider.added.size() == 1);
        HighlightAnnotation highlight = (HighlightAnnotation) provider.added.get(0);
        float right = highlight.getRects().get(0).right;
        assertEquals(20f, highlight.getRects().get(0).left, 1f);
        try {
            drag(45, 212, 120, 198, 120, 198);
            fail("written without a licence");
        } catch (InvalidPSPDFKitLicenseException refusal) {
            // The merge was made; its write begins behind the check.
            provider.write(highlight);
        }
        assertEquals(1, highlight.getRects().size());
        assertTrue(highlight.getRects().get(0).right > right + 20);
        fragment.enterAnnotationCreationMode(AnnotationTool.UNDERLINE);
        drag(15, 162, 120, 148, 120, 148);
        // Added off the main thread, with its properties, before the mode ends.
        waitFor(() -> provider.added.size() == 2);
        fragment.exitCurrentlyActiveMode();

        assertEquals(8, ((COSArray) saved("Highlight").getCOSObject().getDictionaryObject("QuadPoints")).size());
        assertEquals(150f, ((COSArray) saved("Underline").getCOSObject().getDictionaryObject("QuadPoints")).toFloatArray()[5], 5f);
    }

    private <T extends Annotation> T added(Class<T> type) {
        for (Annotation annotation : provider.added) {
            if (type.isInstance(annotation)) {
                return type.cast(annotation);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private List<PDAnnotation> savedAnnotations() throws Exception {
        fragment.getDocument().saveIfModified();
        try (PDDocument saved = PDDocument.load(file)) {
            return saved.getPage(0).getAnnotations();
        }
    }

    private PDAnnotation saved(String subtype) throws Exception {
        fragment.getDocument().saveIfModified();
        try (PDDocument saved = PDDocument.load(file)) {
            for (PDAnnotation annotation : saved.getPage(0).getAnnotations()) {
                if (annotation.getSubtype().equals(subtype)) {
                    return annotation;
                }
            }
        }
        throw new AssertionError("no " + subtype + " saved");
    }

    @Test
    public void shapesFromDragsAndTapsTakeTheDefaultsLineEndsBorderAndFill() throws Exception {
        AnnotationDefaultsManager defaults = fragment.getAnnotationDefaults();
        defaults.setAnnotationDefaultsProvider(AnnotationType.LINE, new LineAnnotationDefaultsProvider(activity) {
            @Override
            public LineEndPair<LineEndType, LineEndType> getDefaultLineEnds() {
                return new LineEndPair<>(LineEndType.OPEN_ARROW, LineEndType.CIRCLE);
            }
        });
        defaults.setAnnotationDefaultsProvider(AnnotationType.SQUARE, new ShapeAnnotationDefaultsProvider(activity, AnnotationType.SQUARE) {
            @Override
            public int getDefaultFillColor() {
                return Color.RED;
            }

            @Override
            public BorderStylePreset getDefaultBorderStylePreset() {
                return new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(3, 3));
            }
        });
        // What the toolbar's shape items do.
        fragment.enterAnnotationCreationMode(AnnotationTool.LINE);
        drag(20, 280, 100, 280, 180, 280);
        fragment.enterAnnotationCreationMode(AnnotationTool.SQUARE);
        drag(20, 250, 60, 220, 100, 200);
        fragment.enterAnnotationCreationMode(AnnotationTool.CIRCLE);
        drag(110, 250, 150, 220, 190, 200);
        fragment.enterAnnotationCreationMode(AnnotationTool.POLYGON);
        drag(20, 150, 20, 150);
        drag(100, 150, 100, 150);
        drag(60, 100, 60, 100);
        fragment.enterAnnotationCreationMode(AnnotationTool.POLYLINE);
        drag(120, 150, 150, 150, 180, 150);
        drag(150, 100, 150, 100);
        fragment.exitCurrentlyActiveMode();

        waitFor(() -> provider.added.size() == 5);
        assertEquals(180f, added(LineAnnotation.class).getPoints().second.x, 0.5f);
        RectF square = added(SquareAnnotation.class).getBoundingBox();
        assertEquals(20f, square.left, 0.5f);
        assertEquals(200f, square.bottom, 0.5f);
        assertEquals(3, added(PolygonAnnotation.class).getPoints().size());
        assertEquals(100f, added(PolylineAnnotation.class).getPoints().get(2).y, 0.5f);
        waitFor(() -> colorAt(shownPage(view, 0), 60, 225) == Color.RED);

        assertEquals("OpenArrow", ((COSArray) saved("Line").getCOSObject().getDictionaryObject("LE")).getName(0));
        PDAnnotation savedSquare = saved("Square");
        assertEquals("D", ((COSDictionary) savedSquare.getCOSObject().getDictionaryObject(COSName.BS)).getNameAsString(COSName.S));
        assertEquals(1f, ((COSArray) savedSquare.getCOSObject().getDictionaryObject("IC")).toFloatArray()[0], 0f);
        saved("Circle");
        assertEquals(6, ((COSArray) saved("Polygon").getCOSObject().getDictionaryObject("Vertices")).size());
    }

    @Test
    public void aStraightDragMakesASquareOfTheLeastSize() throws Exception {
        fragment.enterAnnotationCreationMode(AnnotationTool.SQUARE);
        drag(100, 250, 100, 150);
        waitFor(() -> provider.added.size() == 1);
        RectF square = provider.added.get(0).getBoundingBox();
        assertEquals(100f, square.left, 0.5f);
        assertTrue(square.width() > 0);
        assertEquals(250f, square.top, 0.5f);
    }

    /**
     * The view in which the free text is typed, once it is shown.
     */
    private FreeTextAnnotationView freeTextView() throws Exception {
        PageLayout page = (PageLayout) ((LinearLayoutManager) view.getLayoutManager()).findViewByPosition(0);
        waitFor(() -> page.getChildAt(page.getChildCount() - 1) instanceof FreeTextAnnotationView);
        return (FreeTextAnnotationView) page.getChildAt(page.getChildCount() - 1);
    }

    @Test
    public void aTapOpensABoxForTypingWhoseTextBecomesAFreeText() throws Exception {
        // What the toolbar's free text item does.
        fragment.enterAnnotationCreationMode(AnnotationTool.FREETEXT);
        drag(40, 100, 40, 100);
        FreeTextAnnotationView box = freeTextView();
        waitFor(() -> provider.added.size() == 1);
        assertTrue(box.hasFocus());
        box.setText("Typed");
        try {
            fragment.exitCurrentlyActiveMode();
            fail("written without a licence");
        } catch (InvalidPSPDFKitLicenseException refusal) {
            provider.write(box.getAnnotation());
        }
        fragment.exitCurrentlyActiveMode();

        FreeTextAnnotation text = (FreeTextAnnotation) provider.added.get(0);
        assertEquals(40f, text.getBoundingBox().left, 1f);
        assertEquals(100f, text.getBoundingBox().top, 1f);
        assertEquals("Typed", saved("FreeText").getContents());
    }

    @Test
    public void aFreeTextLeftEmptyIsRemoved() throws Exception {
        fragment.enterAnnotationCreationMode(AnnotationTool.FREETEXT);
        drag(40, 100, 40, 100);
        freeTextView();
        fragment.exitCurrentlyActiveMode();

        waitFor(() -> provider.added.isEmpty());
        fragment.getDocument().saveIfModified();
        try (PDDocument saved = PDDocument.load(file)) {
            assertTrue(saved.getPage(0).getAnnotations().isEmpty());
        }
    }

    private NoteAnnotationEditor noteEditor() throws Exception {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("PSPDFKit.NoteAnnotationEditor") != null
                && activity.getSupportFragmentManager().findFragmentByTag("PSPDFKit.NoteAnnotationEditor").getView() != null);
        return (NoteAnnotationEditor) activity.getSupportFragmentManager().findFragmentByTag("PSPDFKit.NoteAnnotationEditor");
    }

    @Test
    public void aTapMakesANoteWhoseEditorSetsItsTextAndIconAndDeletesIt() throws Exception {
        // What the toolbar's note item does.
        fragment.enterAnnotationCreationMode(AnnotationTool.NOTE);
        drag(100, 150, 100, 150);
        NoteAnnotationEditor editor = noteEditor();
        waitFor(() -> provider.added.size() == 1);
        NoteAnnotation note = (NoteAnnotation) provider.added.get(0);
        assertEquals(84f, note.getBoundingBox().left, 1f);
        ((EditText) editor.getView().findViewById(R.id.pspdf__note_annotation_editor_contents)).setText("A note");
        Toolbar toolbar = editor.getView().findViewById(R.id.pspdf__note_annotation_editor_toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.pspdf__note_annotation_editor_toolbar_share).isEnabled());
        editor.getView().findViewWithTag(R.drawable.pspdf__note_icon_star).performClick();
        assertEquals("Star", note.getIconName());
        try {
            editor.dismiss();
            waitFor(() -> false);
        } catch (InvalidPSPDFKitLicenseException refusal) {
            provider.write(note);
        }
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("PSPDFKit.NoteAnnotationEditor") == null);
        PDAnnotation saved = saved("Text");
        assertEquals("A note", saved.getContents());
        assertEquals("Star", saved.getCOSObject().getNameAsString(COSName.NAME));

        // The editor as it opens for an existing note.
        NoteAnnotationEditor.show(fragment, note);
        toolbar = noteEditor().getView().findViewById(R.id.pspdf__note_annotation_editor_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.pspdf__note_annotation_editor_toolbar_delete, 0);
        waitFor(() -> provider.added.isEmpty());
    }

    /**
     * The stamp picker, once its stamps are shown.
     */
    private StampPickerView stampPicker() throws Exception {
        waitFor(() -> StampPickerDialog.findDialog(activity.getSupportFragmentManager()) != null
                && StampPickerDialog.findDialog(activity.getSupportFragmentManager()).pickerView != null
                && ((RecyclerView) StampPickerDialog.findDialog(activity.getSupportFragmentManager()).pickerView.stampItemsView.getChildAt(0)).getChildCount() > 0);
        return StampPickerDialog.findDialog(activity.getSupportFragmentManager()).pickerView;
    }

    private static void pick(StampPickerView picker, int index) {
        RecyclerView grid = (RecyclerView) picker.stampItemsView.getChildAt(0);
        grid.scrollToPosition(index);
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) grid.findViewHolderForAdapterPosition(index).itemView).getChildAt(0).performClick();
    }

    @Test
    public void aTapOpensTheStampPickerAndThePickedStampIsPlacedThereWithinThePage() throws Exception {
        // What the toolbar's stamp item does.
        fragment.enterAnnotationCreationMode(AnnotationTool.STAMP);
        drag(20, 280, 20, 280);
        pick(stampPicker(), 0);
        waitFor(() -> provider.added.size() == 1);
        StampAnnotation approved = (StampAnnotation) provider.added.get(0);
        // 210 x 70 points, on a page 200 wide, near its top left corner.
        assertEquals(new RectF(0, 300, 200, 230), approved.getBoundingBox());
        // Shown on the page, as the picker draws it.
        waitFor(() -> {
            Bitmap page = shownPage(view, 0);
            return AnnotationsTest.marked(Bitmap.createBitmap(page, 0, 0, page.getWidth(), page.getHeight() * 70 / 300));
        });
        waitFor(() -> StampPickerDialog.findDialog(activity.getSupportFragmentManager()) == null);

        // The custom stamp creator: the text and, switched on, the date and time.
        drag(100, 100, 100, 100);
        String before = AccessibilityUtils.getDateAndTime(activity);
        pick(stampPicker(), 17);
        CustomStampCreatorView creator = stampPicker().customStampView;
        assertTrue(creator.getDateSwitchState());
        creator.editText.setText("Checked");
        waitFor(() -> creator.findViewById(R.id.pspdf__custom_stamp_creator_dialog_floating_button).getVisibility() == View.VISIBLE);
        creator.findViewById(R.id.pspdf__custom_stamp_creator_dialog_floating_button).performClick();
        waitFor(() -> provider.added.size() == 2);
        StampAnnotation custom = (StampAnnotation) provider.added.get(provider.added.get(0) == approved ? 1 : 0);
        // The minute may turn meanwhile.
        assertTrue(Arrays.asList(before, AccessibilityUtils.getDateAndTime(activity)).contains(custom.getSubtext()));

        fragment.exitCurrentlyActiveMode();
        assertEquals("Approved", saved("Stamp").getCOSObject().getNameAsString(COSName.NAME));
        assertEquals(2, savedAnnotations().size());
        assertEquals("Checked", savedAnnotations().get(1).getCOSObject().getNameAsString(COSName.NAME));
        // Its appearance, with the subtext, is kept in the file.
        assertTrue(savedAnnotations().get(1).getAppearance().getNormalAppearance().isStream());
    }

    @Test
    public void aWideAcceptedStampIsOutlinedThinly() throws Exception {
        fragment.enterAnnotationCreationMode(AnnotationTool.STAMP);
        drag(100, 150, 100, 150);
        RecyclerView grid = (RecyclerView) stampPicker().stampItemsView.getChildAt(0);
        grid.scrollToPosition(12);
        shadowOf(Looper.getMainLooper()).idle();
        // The accepted stamp's preview, 210 x 70.
        Drawable accepted = ((ImageView) ((ViewGroup) grid.findViewHolderForAdapterPosition(12).itemView).getChildAt(0)).getDrawable();
        Bitmap preview = Bitmap.createBitmap(accepted.getIntrinsicWidth(), accepted.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        accepted.setBounds(0, 0, preview.getWidth(), preview.getHeight());
        accepted.draw(new Canvas(preview));
        int outline = 0;
        int mark = 0;
        for (int x = 0; x < preview.getWidth(); x++) {
            for (int y = 0; y < preview.getHeight(); y++) {
                int pixel = preview.getPixel(x, y);
                mark += Color.alpha(pixel) > 0x80 ? 1 : 0;
                outline += Color.alpha(pixel) > 0x80 && Color.green(pixel) < 120 ? 1 : 0;
            }
        }
        // The outline, dark green, scales with the shorter side: a thin edge of the light check mark.
        assertTrue(outline * 4 < mark);
    }

    @Test
    public void theImageToolPlacesAPickedImageAsAStampAtTheTap() throws Exception {
        File jpeg = new File(Environment.getExternalStorageDirectory(), "red.jpg");
        Bitmap red = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            red.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ComponentName gallery = new ComponentName("gallery", "gallery.Gallery");
        IntentFilter images = new IntentFilter(Intent.ACTION_GET_CONTENT);
        images.addCategory(Intent.CATEGORY_DEFAULT);
        images.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(gallery, images);
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // Started before: not the gallery.
        }
        // What the toolbar's image item does.
        fragment.enterAnnotationCreationMode(AnnotationTool.IMAGE);
        // A gallery that answers without an image places nothing.
        drag(100, 150, 100, 150);
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // A file that is no image places nothing and says so.
        File junk = new File(Environment.getExternalStorageDirectory(), "junk.jpg");
        Files.write(junk.toPath(), "no image".getBytes());
        drag(100, 150, 100, 150);
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(junk)));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Could not decode image: " + Uri.fromFile(junk), ShadowToast.getTextOfLatestToast());
        drag(100, 150, 100, 150);
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(jpeg)));

        waitFor(() -> provider.added.size() == 1);
        // The image's own size, 100 x 50, fits the 250-point box: centred at the tap.
        RectF box = provider.added.get(0).getBoundingBox();
        assertEquals(100f, box.width(), 0.5f);
        assertEquals(150f, box.centerY(), 0.5f);
        waitFor(() -> Color.red(colorAt(shownPage(view, 0), 100, 150)) > 200 && Color.green(colorAt(shownPage(view, 0), 100, 150)) < 60);
        assertTrue(saved("Stamp").getAppearance().getNormalAppearance().isStream());
    }

    @Test
    public void aPickedSignatureIsPlacedAsInkAtTheTapItsSizeClampedToThePage() throws Exception {
        // A kept signature twice as wide as the page once it is 250 points wide.
        new SignatureDatabase(activity).add(Signature.create(Color.BLUE, 3,
                Arrays.asList(Arrays.asList(new PointF(0, 0), new PointF(500, 100)))));
        // What the toolbar's signature item does.
        fragment.enterAnnotationCreationMode(AnnotationTool.SIGNATURE);
        drag(100, 150, 100, 150);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        types.getListView().performItemClick(null, 0, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != types);
        RecyclerView kept = ShadowDialog.getLatestDialog().findViewById(R.id.pspdf__signature_items_list);
        waitFor(() -> kept.getChildCount() == 1);
        kept.getChildAt(0).performClick();

        waitFor(() -> provider.added.size() == 1);
        InkAnnotation ink = (InkAnnotation) provider.added.get(0);
        assertEquals(Color.BLUE, ink.getColor());
        assertEquals(new RectF(0, 175, 200, 125), ink.getBoundingBox());
        assertEquals(200f, ink.getLines().get(0).get(1).x, 0.5f);
        assertEquals(1, ((COSArray) saved("Ink").getCOSObject().getDictionaryObject("InkList")).size());
    }
}
