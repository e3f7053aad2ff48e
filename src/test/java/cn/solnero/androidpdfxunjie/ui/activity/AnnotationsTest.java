package cn.solnero.androidpdfxunjie.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationFlags;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.BehindTheLicence;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.annotations.HighlightAnnotation;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.annotations.LineAnnotation;
import com.pspdfkit.annotations.LinkAnnotation;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.annotations.SquareAnnotation;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.actions.GoToAction;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsLineEndTypeProvider;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsManager;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsNoteIconProvider;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsStampProvider;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsTextSizeProvider;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsThicknessProvider;
import com.pspdfkit.annotations.defaults.AnnotationProperty;
import com.pspdfkit.annotations.defaults.InkAnnotationDefaultsProvider;
import com.pspdfkit.annotations.defaults.ShapeAnnotationDefaultsProvider;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.exceptions.InvalidPSPDFKitLicenseException;
import com.pspdfkit.framework.AnnotationListView;
import com.pspdfkit.framework.AnnotationModeManager;
import com.pspdfkit.framework.AnnotationPersister;
import com.pspdfkit.framework.AnnotationPropertyDictionary;
import com.pspdfkit.framework.AnnotationPropertySerializer;
import com.pspdfkit.framework.BufferBuilder;
import com.pspdfkit.framework.KeyCollection;
import com.pspdfkit.framework.jni.NativeAnnotation;
import com.pspdfkit.ui.PSPDFKitViews;
import com.pspdfkit.ui.PdfActivity;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.controller.AnnotationSelectionController;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;
import com.pspdfkit.ui.special_mode.manager.TextSelectionManager;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.Buffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.solnero.androidpdfxunjie.bean.FileItem;

import static cn.solnero.androidpdfxunjie.TestPdfs.resetApp;
import static cn.solnero.androidpdfxunjie.TestPdfs.waitFor;
import static cn.solnero.androidpdfxunjie.ui.activity.ChangePDFActivityTest.documentView;
import static cn.solnero.androidpdfxunjie.ui.activity.ChangePDFActivityTest.open;
import static cn.solnero.androidpdfxunjie.ui.activity.ChangePDFActivityTest.shownPage;
import static cn.solnero.androidpdfxunjie.ui.activity.ChangePDFActivityTest.viewerStartedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Annotations of a PDF with one of each kind, opened as the app opens a file: read, shown, listed,
 * saved behind the licence check, their events and defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnotationsTest {
    private static final int BLUE = 0xFF0000FF;
    private static final int GREEN = 0xFF00FF00;

    @Before
    public void setUp() throws Exception {
        resetApp();
    }

    /**
     * Two white pages of 300 x 400 points. Page 0: a blue square, a hidden square, a green circle,
     * red ink, a line. Page 1: a highlight, free text, a red note, a stamp, a link to page 0.
     */
    private static File annotatedPdf() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "annotated.pdf");
        file.getParentFile().mkdirs();
        try (PDDocument document = new PDDocument()) {
            PDPage first = new PDPage(new PDRectangle(300, 400));
            PDPage second = new PDPage(new PDRectangle(300, 400));
            document.addPage(first);
            document.addPage(second);
            COSDictionary square = annotation(first, "Square", 40, 240, 140, 340, 0, 0, 1);
            border(square, 6);
            border(annotation(first, "Square", 160, 240, 260, 340, 1, 0, 1), 6).setInt(COSName.F, 2);
            border(annotation(first, "Circle", 40, 100, 140, 200, 0, 1, 0), 6);
            COSDictionary ink = border(annotation(first, "Ink", 160, 100, 260, 200, 1, 0, 0), 4);
            COSArray inkList = new COSArray();
            inkList.add(floats(170, 110, 250, 190));
            ink.setItem("InkList", inkList);
            annotation(first, "Line", 15, 45, 285, 55, 0, 0, 0).setItem("L", floats(20, 50, 280, 50));
            annotation(second, "Highlight", 40, 320, 200, 340, 1, 1, 0).setItem("QuadPoints", floats(40, 340, 200, 340, 40, 320, 200, 320));
            COSDictionary text = annotation(second, "FreeText", 40, 240, 260, 290, 0, 0, 1);
            text.setString(COSName.CONTENTS, "Hello");
            text.setString(COSName.DA, "/Helv 12 Tf 0 0 1 rg");
            COSDictionary note = annotation(second, "Text", 40, 150, 64, 174, 1, 0, 0);
            note.setString(COSName.CONTENTS, "A note");
            note.setName(COSName.NAME, "Comment");
            annotation(second, "Stamp", 100, 100, 250, 150, 1, 0, 0).setName(COSName.NAME, "Approved");
            PDAnnotationLink link = new PDAnnotationLink();
            link.setRectangle(new PDRectangle(40, 20, 100, 40));
            PDPageFitDestination destination = new PDPageFitDestination();
            destination.setPage(first);
            link.setDestination(destination);
            List<PDAnnotation> annotations = second.getAnnotations();
            annotations.add(link);
            second.setAnnotations(annotations);
            document.save(file);
        }
        return file;
    }

    static COSDictionary annotation(PDPage page, String subtype, float left, float bottom, float right, float top,
                                            float red, float green, float blue) throws Exception {
        COSDictionary dictionary = new COSDictionary();
        dictionary.setItem(COSName.TYPE, COSName.ANNOT);
        dictionary.setName(COSName.SUBTYPE, subtype);
        PDAnnotation annotation = PDAnnotation.createAnnotation(dictionary);
        annotation.setRectangle(new PDRectangle(left, bottom, right - left, top - bottom));
        annotation.setColor(new PDColor(new float[]{red, green, blue}, PDDeviceRGB.INSTANCE));
        List<PDAnnotation> annotations = page.getAnnotations();
        annotations.add(annotation);
        page.setAnnotations(annotations);
        return dictionary;
    }

    static COSDictionary border(COSDictionary annotation, float width) {
        COSDictionary border = new COSDictionary();
        border.setFloat(COSName.W, width);
        annotation.setItem(COSName.BS, border);
        return annotation;
    }

    static COSArray floats(float... values) {
        COSArray array = new COSArray();
        array.setFloatArray(values);
        return array;
    }

    private static PdfFragment fragment(PdfActivity activity) throws Exception {
        documentView((ChangePDFActivity) activity);
        return activity.getPdfFragment();
    }

    /**
     * The colour at a point of the page (PDF points) in the page's shown bitmap.
     */
    private static int colorAt(Bitmap page, float x, float y) {
        float scale = page.getWidth() / 300f;
        return page.getPixel(Math.round(x * scale), Math.round((400 - y) * scale));
    }

    /**
     * Whether the bitmap shows anything but white.
     */
    static boolean marked(Bitmap bitmap) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (!near(Color.WHITE, bitmap.getPixel(x, y))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean near(int expected, int color) {
        return Math.abs(Color.red(expected) - Color.red(color)) < 60 && Math.abs(Color.green(expected) - Color.green(color)) < 60
                && Math.abs(Color.blue(expected) - Color.blue(color)) < 60;
    }

    /**
     * What applyProperties does after its licence check: serialises the changed keys and hands
     * them to the provider.
     */
    static void writeBehindLicenceCheck(AnnotationProvider provider, NativeAnnotation annotation,
                                                AnnotationPropertyDictionary properties, Integer... changed) {
        KeyCollection<Integer> keys = new KeyCollection<>();
        keys.addAll(Arrays.asList(changed));
        BufferBuilder builder = new BufferBuilder(0);
        int offset = AnnotationPropertySerializer.serialize(keys, properties, builder);
        builder.prep(builder.minAlign, 4);
        builder.addOffset(offset);
        byte[] bytes = new byte[builder.buffer.capacity() - builder.space];
        ((Buffer) builder.buffer).position(builder.space);
        builder.buffer.get(bytes);
        provider.setProperties(annotation, bytes);
    }

    static int savedColor(File file, int pageIndex, int annotationIndex) throws Exception {
        try (PDDocument saved = PDDocument.load(file)) {
            float[] rgb = saved.getPage(pageIndex).getAnnotations().get(annotationIndex).getColor().getComponents();
            return Color.rgb(Math.round(rgb[0] * 255), Math.round(rgb[1] * 255), Math.round(rgb[2] * 255));
        }
    }

    @Test
    public void readsEachAnnotationAsItsModelClass() throws Exception {
        PdfFragment fragment = fragment(open(annotatedPdf()).get());
        AnnotationProvider provider = fragment.getDocument().getAnnotationProvider();

        List<Annotation> first = provider.getAnnotations(0);
        assertEquals(Arrays.asList(AnnotationType.SQUARE, AnnotationType.SQUARE, AnnotationType.CIRCLE, AnnotationType.INK, AnnotationType.LINE),
                Arrays.asList(first.get(0).getType(), first.get(1).getType(), first.get(2).getType(), first.get(3).getType(), first.get(4).getType()));
        SquareAnnotation square = (SquareAnnotation) first.get(0);
        assertEquals(BLUE, square.getColor());
        assertEquals(new RectF(40, 340, 140, 240), square.getBoundingBox());
        assertEquals(6f, square.getBorderWidth(), 0.01f);
        assertTrue(first.get(1).hasFlag(AnnotationFlags.HIDDEN));
        assertFalse(square.hasFlag(AnnotationFlags.HIDDEN));
        InkAnnotation ink = (InkAnnotation) first.get(3);
        assertEquals(190f, ink.getLines().get(0).get(1).y, 0.01f);
        assertEquals(280f, ((LineAnnotation) first.get(4)).getPoints().second.x, 0.01f);

        List<Annotation> second = provider.getAnnotations(1);
        assertEquals(new RectF(40, 340, 200, 320), ((HighlightAnnotation) second.get(0)).getRects().get(0));
        FreeTextAnnotation text = (FreeTextAnnotation) second.get(1);
        assertEquals("Hello", text.getContents());
        assertEquals(12f, text.getTextSize(), 0.01f);
        assertEquals(BLUE, text.getColor());
        NoteAnnotation note = (NoteAnnotation) second.get(2);
        assertEquals("A note", note.getContents());
        assertEquals("Comment", note.getIconName());
        assertEquals("Approved", ((StampAnnotation) second.get(3)).getSubject());
        assertEquals(0, ((GoToAction) ((LinkAnnotation) second.get(4)).getAction()).getPageIndex());
        // Every caller gets the same annotations.
        assertSame(square, provider.getAnnotations(0).get(0));
    }

    @Test
    public void pagesShowTheirAnnotationsButHiddenOnes() throws Exception {
        ChangePDFActivity activity = open(annotatedPdf()).get();
        Bitmap first = shownPage(documentView(activity), 0);
        assertTrue(near(BLUE, colorAt(first, 43, 290)));
        assertTrue(near(GREEN, colorAt(first, 41, 150)));
        // The hidden square leaves the page white.
        assertTrue(near(Color.WHITE, colorAt(first, 163, 290)));

        activity.setPageIndex(1);
        // The note's icon in its colour.
        waitFor(() -> near(Color.RED, colorAt(shownPage(documentView(activity), 1), 52, 162)));
        // The stamp, which has no appearance in the file: framed in its colour.
        assertTrue(near(Color.RED, colorAt(shownPage(documentView(activity), 1), 175, 101)));
    }

    @Test
    public void excludedTypesAreNeitherShownNorListed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FileItem item = new FileItem();
        item.path = annotatedPdf().getAbsolutePath();
        item.name = "annotated.pdf";
        main.openPdf(item);
        Intent intent = viewerStartedBy(main);
        PdfActivityConfiguration configuration = (PdfActivityConfiguration) intent.getSerializableExtra(PdfActivity.EXTRA_CONFIGURATION);
        configuration.getConfiguration().getExcludedAnnotationTypes().add(AnnotationType.SQUARE);
        intent.putExtra(PdfActivity.EXTRA_CONFIGURATION, configuration);
        ChangePDFActivity activity = Robolectric.buildActivity(ChangePDFActivity.class, intent).setup().get();

        Bitmap first = shownPage(documentView(activity), 0);
        assertTrue(near(Color.WHITE, colorAt(first, 43, 290)));
        assertTrue(near(GREEN, colorAt(first, 41, 150)));
        List<String> listed = listed(listView(activity));
        assertFalse(listed.contains("矩形"));
        assertTrue(listed.contains("圆形"));
    }

    private static List<String> listed(AnnotationListView list) {
        RecyclerView rows = (RecyclerView) list.getChildAt(1);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            texts.add(((TextView) row.getChildAt(row.getChildCount() - 1)).getText().toString());
        }
        return texts;
    }

    /**
     * The outline view's annotation tab, opened from the toolbar.
     */
    private static AnnotationListView listView(PdfActivity activity) throws Exception {
        activity.toggleView(PSPDFKitViews.Type.VIEW_OUTLINE);
        activity.findViewById(com.pspdfkit.R.id.pspdf__outline_tab_annotations).performClick();
        ViewGroup pager = activity.findViewById(com.pspdfkit.R.id.pspdf__outline_pager);
        AnnotationListView[] list = {null};
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i) instanceof AnnotationListView) {
                    list[0] = (AnnotationListView) pager.getChildAt(i);
                }
            }
            return list[0] != null && ((RecyclerView) list[0].getChildAt(1)).getChildCount() > 0;
        });
        return list[0];
    }

    @Test
    public void theAnnotationListShowsTheAnnotationsByPageAndATapGoesToThePage() throws Exception {
        ChangePDFActivity activity = open(annotatedPdf()).get();
        fragment(activity);
        AnnotationListView list = listView(activity);
        List<String> expected = Arrays.asList("第 1 页", "矩形", "圆形", "手绘", "直线", "第 2 页", "高亮", "Hello", "A note", "图章", "链接");
        RecyclerView rows = (RecyclerView) list.getChildAt(1);
        assertEquals(expected.size(), rows.getAdapter().getItemCount());
        // The rows that fit the view are shown.
        assertEquals(expected.subList(0, rows.getChildCount()), listed(list));
        LinearLayout note = (LinearLayout) rows.getChildAt(8);
        android.widget.ImageView icon = (android.widget.ImageView) note.getChildAt(0);
        Bitmap drawn = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        drawn.eraseColor(Color.WHITE);
        icon.draw(new Canvas(drawn));
        assertTrue(marked(drawn));
        note.performClick();
        waitFor(() -> activity.getPageIndex() == 1);
        assertFalse(list.isShown());
    }

    @Test
    public void aChangeIsRefusedByTheLicenceAndNothingIsWritten() throws Exception {
        File file = annotatedPdf();
        PdfFragment fragment = fragment(open(file).get());
        AnnotationProvider provider = fragment.getDocument().getAnnotationProvider();
        Annotation square = provider.getAnnotations(0).get(0);

        square.setColor(GREEN);
        try {
            AnnotationPersister.saveAnnotation(fragment, fragment.getAnnotationModeManager(), square);
            fail("saved without a licence");
        } catch (InvalidPSPDFKitLicenseException refusal) {
            assertEquals("Your license does not allow annotation editing.", refusal.getMessage());
        }
        try {
            provider.addAnnotationToPage(new SquareAnnotation(0, new RectF(10, 390, 30, 370)));
            fail("added without a licence");
        } catch (InvalidPSPDFKitLicenseException refusal) {
            assertEquals(5, provider.getAnnotations(0).size());
        }
        try {
            provider.removeAnnotationFromPage(square);
            fail("removed without a licence");
        } catch (InvalidPSPDFKitLicenseException refusal) {
            assertEquals(5, provider.getAnnotations(0).size());
        }
        assertFalse(fragment.getDocument().saveIfModified());
        assertEquals(Color.BLUE, savedColor(file, 0, 0));
    }

    @Test
    public void aChangeBehindTheLicenceCheckIsSavedAndShown() throws Exception {
        File file = annotatedPdf();
        ChangePDFActivity activity = open(file).get();
        PdfFragment fragment = fragment(activity);
        AnnotationProvider provider = fragment.getDocument().getAnnotationProvider();
        Annotation square = provider.getAnnotations(0).get(0);
        NativeAnnotation nativeSquare = fragment.getDocument().getInternal().getNativeDocument().getAnnotationManager().getAnnotations(0).get(0);
        shownPage(documentView(activity), 0);

        AnnotationPropertyDictionary changed = new AnnotationPropertyDictionary();
        changed.setInteger(AnnotationPropertySerializer.COLOR, GREEN);
        writeBehindLicenceCheck(provider, nativeSquare, changed, AnnotationPropertySerializer.COLOR);
        fragment.getAnnotationModeManager().notifyAnnotationUpdated(square);
        waitFor(() -> near(GREEN, colorAt(shownPage(documentView(activity), 0), 43, 290)));

        assertTrue(fragment.getDocument().saveIfModified());
        assertEquals(Color.GREEN, savedColor(file, 0, 0));
        try (PDDocument saved = PDDocument.load(file)) {
            // The untouched circle, drawn and read, is saved as the file held it.
            assertEquals("[40.0,100.0,140.0,200.0]", saved.getPage(0).getAnnotations().get(2).getRectangle().toString());
        }
    }

    @Test
    public void anAnnotationAddedToAPageNotReadYetIsListedOnce() throws Exception {
        PdfFragment fragment = fragment(open(annotatedPdf()).get());
        AnnotationProvider provider = BehindTheLicence.install(fragment.getDocument());

        provider.addAnnotationToPage(new SquareAnnotation(1, new RectF(10, 390, 30, 370)));
        assertEquals(6, provider.getAnnotations(1).size());
    }

    @Test
    public void listenersRegisteredOnTheFragmentAreToldOnTheMainThread() throws Exception {
        PdfFragment fragment = fragment(open(annotatedPdf()).get());
        Annotation square = fragment.getDocument().getAnnotationProvider().getAnnotations(0).get(0);
        AtomicReference<Annotation> updated = new AtomicReference<>();
        AtomicReference<Looper> updatedOn = new AtomicReference<>();
        fragment.registerAnnotationUpdatedListener(annotation -> {
            updated.set(annotation);
            updatedOn.set(Looper.myLooper());
        });

        // An unchanged annotation passes the licence check: nothing is written.
        AnnotationPersister.saveAnnotation(fragment, fragment.getAnnotationModeManager(), square);
        waitFor(() -> updated.get() == square);
        assertSame(Looper.getMainLooper(), updatedOn.get());

        List<String> modes = new ArrayList<>();
        fragment.registerAnnotationCreationModeChangeListener(new AnnotationManager.OnAnnotationCreationModeChangeListener() {
            @Override
            public void onEnterAnnotationCreationMode(AnnotationCreationController controller) {
                modes.add("enter");
            }

            @Override
            public void onChangeAnnotationCreationMode(AnnotationCreationController controller) {
                modes.add("change");
            }

            @Override
            public void onExitAnnotationCreationMode(AnnotationCreationController controller) {
                modes.add("exit");
            }
        });
        AnnotationCreationController controller = null;
        fragment.getAnnotationModeManager().startAnnotationCreation(controller);
        fragment.getAnnotationModeManager().resumeAnnotationCreation(controller);
        fragment.getAnnotationModeManager().stopAnnotationCreation(controller);
        assertEquals(Arrays.asList("enter", "change", "exit"), modes);

        AtomicReference<Throwable> offMain = new AtomicReference<>();
        Thread background = new Thread(() -> {
            try {
                fragment.getAnnotationModeManager().notifyAnnotationUpdated(square);
            } catch (Throwable e) {
                offMain.set(e);
            }
        });
        background.start();
        background.join();
        assertTrue(offMain.get() instanceof IllegalStateException);
    }

    @Test
    public void aListenerVetoesASelectionOrATextSelectionChange() throws Exception {
        PdfFragment fragment = fragment(open(annotatedPdf()).get());
        Annotation square = fragment.getDocument().getAnnotationProvider().getAnnotations(0).get(0);
        List<String> calls = new ArrayList<>();
        fragment.registerAnnotationSelectedListener(new SelectionListener(calls, "first", false));
        fragment.registerAnnotationSelectedListener(new SelectionListener(calls, "second", true));
        AnnotationModeManager manager = fragment.getAnnotationModeManager();

        assertFalse(manager.shouldSelectAnnotation(null, square, false));
        assertEquals(Arrays.asList("first"), calls);

        TextSelectionManager.OnTextSelectionChangeListener veto = (current, proposed) -> proposed.text.isEmpty();
        fragment.registerTextSelectionChangeListener(veto);
        assertFalse(fragment.getTextSelectionModeManager().shouldChangeTextSelection(new TextSelection(0, ""), new TextSelection(0, "Hello")));
        fragment.unregisterTextSelectionChangeListener(veto);
        assertTrue(fragment.getTextSelectionModeManager().shouldChangeTextSelection(new TextSelection(0, ""), new TextSelection(0, "Hello")));
    }

    private static final class SelectionListener implements AnnotationManager.OnAnnotationSelectedListener {
        private final List<String> calls;
        private final String name;
        private final boolean allow;

        SelectionListener(List<String> calls, String name, boolean allow) {
            this.calls = calls;
            this.name = name;
            this.allow = allow;
        }

        @Override
        public boolean onPrepareAnnotationSelection(AnnotationSelectionController controller, Annotation annotation, boolean created) {
            calls.add(name);
            return allow;
        }

        @Override
        public void onAnnotationSelected(Annotation annotation, boolean created) {
        }
    }

    @Test
    public void theFragmentGivesTheDefaultsOfEachTypeAndACallerReplacesOne() throws Exception {
        AnnotationDefaultsManager defaults = fragment(open(annotatedPdf()).get()).getAnnotationDefaults();
        AnnotationDefaultsThicknessProvider ink = defaults.getAnnotationDefaultsProvider(AnnotationType.INK, AnnotationDefaultsThicknessProvider.class);
        assertEquals(Arrays.asList(1f, 10f, 40f), Arrays.asList(ink.getMinThickness(), ink.getDefaultThickness(), ink.getMaxThickness()));
        AnnotationDefaultsTextSizeProvider text = defaults.getAnnotationDefaultsProvider(AnnotationType.FREETEXT, AnnotationDefaultsTextSizeProvider.class);
        assertEquals(Arrays.asList(10f, 16f, 60f), Arrays.asList(text.getMinTextSize(), text.getDefaultTextSize(), text.getMaxTextSize()));
        assertEquals(5, ((ShapeAnnotationDefaultsProvider) defaults.getAnnotationDefaultsProvider(AnnotationType.SQUARE)).getBorderStylePresets().size());
        assertEquals(10, defaults.getAnnotationDefaultsProvider(AnnotationType.POLYLINE, AnnotationDefaultsLineEndTypeProvider.class).getAvailableLineEndTypes().size());
        assertEquals("Note", defaults.getAnnotationDefaultsProvider(AnnotationType.NOTE, AnnotationDefaultsNoteIconProvider.class).getDefaultIconName());
        assertEquals(20, defaults.getAnnotationDefaultsProvider(AnnotationType.STAMP, AnnotationDefaultsStampProvider.class).getStampsForPicker().size());
        assertTrue(defaults.supportsAnnotationProperty(AnnotationType.SQUARE, AnnotationProperty.FILL_COLOR));
        assertFalse(defaults.supportsAnnotationProperty(AnnotationType.HIGHLIGHT, AnnotationProperty.THICKNESS));

        InkAnnotationDefaultsProvider thick = new InkAnnotationDefaultsProvider(RuntimeEnvironment.getApplication()) {
            @Override
            public float getDefaultThickness() {
                return 30f;
            }
        };
        defaults.setAnnotationDefaultsProvider(AnnotationType.INK, thick);
        assertEquals(30f, defaults.getAnnotationDefaultsProvider(AnnotationType.INK, AnnotationDefaultsThicknessProvider.class).getDefaultThickness(), 0f);
        assertNull(defaults.getAnnotationDefaultsProvider(AnnotationType.INK, AnnotationDefaultsStampProvider.class));
    }
}
