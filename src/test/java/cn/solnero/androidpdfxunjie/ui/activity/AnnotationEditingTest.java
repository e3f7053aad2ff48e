package cn.solnero.androidpdfxunjie.ui.activity;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.LineAnnotation;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.exceptions.InvalidPSPDFKitLicenseException;
import com.pspdfkit.framework.AnnotationContainer;
import com.pspdfkit.framework.AnnotationPropertyDictionary;
import com.pspdfkit.framework.AnnotationPropertySerializer;
import com.pspdfkit.framework.SelectionView;
import com.pspdfkit.framework.jni.NativeAnnotation;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.controller.AnnotationSelectionController;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static cn.solnero.androidpdfxunjie.TestPdfs.resetApp;
import static cn.solnero.androidpdfxunjie.TestPdfs.waitFor;
import static cn.solnero.androidpdfxunjie.ui.activity.AnnotationsTest.annotation;
import static cn.solnero.androidpdfxunjie.ui.activity.AnnotationsTest.border;
import static cn.solnero.androidpdfxunjie.ui.activity.AnnotationsTest.floats;
import static cn.solnero.androidpdfxunjie.ui.activity.AnnotationsTest.savedColor;
import static cn.solnero.androidpdfxunjie.ui.activity.AnnotationsTest.writeBehindLicenceCheck;
import static cn.solnero.androidpdfxunjie.ui.activity.ChangePDFActivityTest.documentView;
import static cn.solnero.androidpdfxunjie.ui.activity.ChangePDFActivityTest.shownPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page with a square, a line and a free text, opened as the app opens a file: a tap selects
 * nothing under the licence; behind its checks the selection frame moves, resizes and recolours
 * annotations, deletes them, and keeps them on the page and locked ones as they are.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnotationEditingTest {
    private File file;
    private ChangePDFActivity activity;
    private DocumentView view;
    private PdfFragment fragment;
    private List<Annotation> annotations;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        resetApp();
    }

    /**
     * A page of 300 x 400 points: a blue square (flags as given), a line from a circle and a free
     * text.
     */
    private void open(int squareFlags) throws Exception {
        file = new File(Environment.getExternalStorageDirectory(), "editing.pdf");
        file.getParentFile().mkdirs();
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage(new PDRectangle(300, 400));
            document.addPage(page);
            border(annotation(page, "Square", 40, 240, 140, 340, 0, 0, 1), 6).setInt(COSName.F, squareFlags);
            COSDictionary line = annotation(page, "Line", 15, 45, 285, 55, 0, 0, 0);
            line.setItem("L", floats(20, 50, 280, 50));
            COSArray ends = new COSArray();
            ends.add(COSName.getPDFName("Circle"));
            ends.add(COSName.getPDFName("None"));
            line.setItem("LE", ends);
            COSDictionary text = annotation(page, "FreeText", 40, 120, 260, 170, 0, 0, 1);
            text.setString(COSName.CONTENTS, "Hello");
            document.save(file);
        }
        activity = ChangePDFActivityTest.open(file).get();
        view = documentView(activity);
        shownPage(view, 0);
        fragment = activity.getPdfFragment();
        annotations = fragment.getDocument().getAnnotationProvider().getAnnotations(0);
        fragment.registerAnnotationSelectedListener(new AnnotationManager.OnAnnotationSelectedListener() {
            @Override
            public boolean onPrepareAnnotationSelection(AnnotationSelectionController controller, Annotation annotation, boolean created) {
                return true;
            }

            @Override
            public void onAnnotationSelected(Annotation annotation, boolean created) {
                events.add("selected " + annotation.getType());
            }
        });
        fragment.registerAnnotationDeselectedListener((annotation, reselected) -> events.add("deselected " + annotation.getType()));
    }

    /**
     * What a tap on the annotation does behind the licence check.
     */
    private SelectionView select(int index) throws Exception {
        fragment.enterAnnotationEditingMode(annotations.get(index));
        waitFor(() -> frame() != null && frame().getWidth() > 0);
        return frame();
    }

    private SelectionView frame() {
        PageLayout page = view.getPageLayout(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof AnnotationContainer) {
                return ((AnnotationContainer) page.getChildAt(i)).getSelectionView();
            }
        }
        return null;
    }

    /**
     * Where a point of the page (PDF points) is in the document view.
     */
    private PointF at(float x, float y) {
        PageLayout page = view.getPageLayout(0);
        float zoom = page.getState().zoomScale;
        return new PointF(page.getLeft() + page.getPageView().getLeft() + x * zoom,
                page.getTop() + page.getPageView().getTop() + (400 - y) * zoom);
    }

    private PointF handle(SelectionView frame, SelectionView.AnchorPoint anchor) {
        PageLayout page = view.getPageLayout(0);
        return new PointF(page.getLeft() + frame.getLeft() + frame.handlePositions.get(anchor).x,
                page.getTop() + frame.getTop() + frame.handlePositions.get(anchor).y);
    }

    private void tap(PointF point) throws Exception {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /**
     * A finger put down at the point, moved by the distance in PDF points in steps and lifted.
     */
    private void drag(PointF from, float dx, float dy) throws Exception {
        float zoom = view.getPageLayout(0).getState().zoomScale;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, MotionEvent.ACTION_MOVE,
                    from.x + dx * zoom * i / 4, from.y - dy * zoom * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, from.x + dx * zoom, from.y - dy * zoom, 0));
    }

    private interface Action {
        void run() throws Exception;
    }

    /**
     * The action ends at the licence's refusal to write the change.
     */
    private static void refused(Action action) throws Exception {
        try {
            action.run();
            fail("written without a licence");
        } catch (InvalidPSPDFKitLicenseException refusal) {
            assertEquals("Your license does not allow annotation editing.", refusal.getMessage());
        }
    }

    private NativeAnnotation nativeAnnotation(int index) {
        return fragment.getDocument().getInternal().getNativeDocument().getAnnotationManager().getAnnotations(0).get(index);
    }

    private static void assertRect(RectF expected, RectF actual) {
        assertTrue(actual.toString(), Math.abs(expected.left - actual.left) + Math.abs(expected.top - actual.top)
                + Math.abs(expected.right - actual.right) + Math.abs(expected.bottom - actual.bottom) < 0.01f);
    }

    private static RectF savedRect(File file, int index) throws Exception {
        try (PDDocument saved = PDDocument.load(file)) {
            PDRectangle rect = saved.getPage(0).getAnnotations().get(index).getRectangle();
            return new RectF(rect.getLowerLeftX(), rect.getUpperRightY(), rect.getUpperRightX(), rect.getLowerLeftY());
        }
    }

    @Test
    public void aTapSelectsNothingUnderTheLicenceAndBehindItTheFrameShowsUntilATapElsewhere() throws Exception {
        open(0);
        tap(at(90, 290));
        assertNull(frame());
        assertTrue(events.isEmpty());

        SelectionView frame = select(0);
        assertEquals(Arrays.asList("selected SQUARE"), events);
        // The frame lies around the square, its handles in its padding.
        PointF topLeft = handle(frame, SelectionView.AnchorPoint.TOP_LEFT);
        PointF corner = at(40, 340);
        assertTrue(topLeft.x < corner.x && topLeft.y < corner.y && corner.x - topLeft.x < frame.getPaddingLeft() + 1);
        ViewGroup content = activity.findViewById(com.pspdfkit.R.id.pspdf__activity_content);
        assertNotNull(content.findViewById(com.pspdfkit.R.id.pspdf__annotation_editing_toolbar_item_delete));

        tap(at(200, 300));
        assertNull(frame());
        assertEquals(Arrays.asList("selected SQUARE", "deselected SQUARE"), events);
        assertNull(content.findViewById(com.pspdfkit.R.id.pspdf__annotation_editing_toolbar_item_delete));
    }

    @Test
    public void dragsMoveTheFrameAndAHandleResizesAndALinesPointMoves() throws Exception {
        open(0);
        select(0);
        refused(() -> drag(at(90, 290), 30, -20));
        assertRect(new RectF(70, 320, 170, 220), annotations.get(0).getBoundingBox());
        AnnotationPropertyDictionary moved = new AnnotationPropertyDictionary();
        moved.setRect(annotations.get(0).getBoundingBox());
        writeBehindLicenceCheck(fragment.getDocument().getAnnotationProvider(), nativeAnnotation(0), moved, AnnotationPropertySerializer.RECT);
        assertTrue(fragment.getDocument().saveIfModified());
        assertRect(new RectF(70, 320, 170, 220), savedRect(file, 0));

        SelectionView frame = frame();
        // The frame follows the square.
        waitFor(() -> Math.abs(at(70, 320).x - view.getPageLayout(0).getLeft() - frame.getLeft() - frame.getPaddingLeft()) < 1);
        refused(() -> drag(handle(frame, SelectionView.AnchorPoint.BOTTOM_RIGHT), 20, -50));
        assertRect(new RectF(70, 320, 190, 170), annotations.get(0).getBoundingBox());

        SelectionView line = select(1);
        assertEquals(2, line.guidePoints.size());
        refused(() -> drag(at(280, 50), -30, 100));
        PointF end = ((LineAnnotation) annotations.get(1)).getPoints().second;
        assertEquals(250, end.x, 0.01f);
        assertEquals(150, end.y, 0.01f);
    }

    @Test
    public void theInspectorRecoloursTheSelectedAnnotationAndDeleteRemovesIt() throws Exception {
        open(0);
        select(0);
        activity.findViewById(com.pspdfkit.R.id.pspdf__annotation_editing_toolbar_item_picker).performClick();
        View colors = activity.findViewById(com.pspdfkit.R.id.pspdf__annotation_inspector_view_foreground_color_picker);
        View green = colors.findViewWithTag(0xFF8BC34A);
        refused(green::performClick);
        assertEquals(0xFF8BC34A, annotations.get(0).getColor());
        AnnotationPropertyDictionary recoloured = new AnnotationPropertyDictionary();
        recoloured.setInteger(AnnotationPropertySerializer.COLOR, 0xFF8BC34A);
        writeBehindLicenceCheck(fragment.getDocument().getAnnotationProvider(), nativeAnnotation(0), recoloured, AnnotationPropertySerializer.COLOR);

        // Picking the line's end keeps its start.
        select(1);
        View end = activity.findViewById(com.pspdfkit.R.id.pspdf__annotation_inspector_view_line_end_picker);
        refused(end.findViewWithTag(LineEndType.OPEN_ARROW)::performClick);
        assertEquals(LineEndType.CIRCLE, ((LineAnnotation) annotations.get(1)).getLineEnds().first);
        assertEquals(LineEndType.OPEN_ARROW, ((LineAnnotation) annotations.get(1)).getLineEnds().second);

        refused(activity.findViewById(com.pspdfkit.R.id.pspdf__annotation_editing_toolbar_item_delete)::performClick);
        fragment.getDocument().getInternal().getNativeDocument().getAnnotationManager().removeAnnotation(nativeAnnotation(1));
        assertTrue(fragment.getDocument().saveIfModified());
        try (PDDocument saved = PDDocument.load(file)) {
            assertEquals(2, saved.getPage(0).getAnnotations().size());
        }
        assertEquals(0xFF8BC34A, savedColor(file, 0, 0));
    }

    @Test
    public void cornersSnapToTheDiagonalUnlessGuidesAreOffAndTheFrameStaysOnThePage() throws Exception {
        open(0);
        SelectionView frame = select(0);
        refused(() -> drag(handle(frame, SelectionView.AnchorPoint.TOP_LEFT), -20, 18));
        RectF snapped = annotations.get(0).getBoundingBox();
        assertEquals(snapped.width(), snapped.top - snapped.bottom, 0.01f);

        frame.setResizeGuidesEnabled(false);
        RectF before = annotations.get(0).getBoundingBox();
        refused(() -> drag(handle(frame, SelectionView.AnchorPoint.TOP_LEFT), -10, 8));
        RectF free = annotations.get(0).getBoundingBox();
        assertEquals(before.width() + 10, free.width(), 0.5f);
        assertEquals(before.top - before.bottom + 8, free.top - free.bottom, 0.5f);

        refused(() -> drag(at(80, 280), -200, 0));
        assertEquals(0, annotations.get(0).getBoundingBox().left, 0.01f);
        assertEquals(free.width(), annotations.get(0).getBoundingBox().width(), 0.01f);
    }

    @Test
    public void aLockedAnnotationKeepsItsPlaceAndHasNeitherInspectorNorDelete() throws Exception {
        open(128);
        select(0);
        // Nothing changes, so nothing is written and the licence has no say.
        drag(at(90, 290), 30, -20);
        assertRect(new RectF(40, 340, 140, 240), annotations.get(0).getBoundingBox());
        assertEquals(View.GONE, activity.findViewById(com.pspdfkit.R.id.pspdf__annotation_editing_toolbar_item_picker).getVisibility());
        assertFalse(activity.findViewById(com.pspdfkit.R.id.pspdf__annotation_editing_toolbar_item_delete).isEnabled());
    }
}
