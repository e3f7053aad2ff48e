package cn.solnero.androidpdfxunjie.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.pspdfkit.annotations.BehindTheLicence;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.framework.AnnotationCreationToolbar;
import com.pspdfkit.framework.PageContentView;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSName;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import static cn.solnero.androidpdfxunjie.TestPdfs.resetApp;
import static cn.solnero.androidpdfxunjie.TestPdfs.waitFor;
import static cn.solnero.androidpdfxunjie.TestPdfs.write;
import static cn.solnero.androidpdfxunjie.ui.activity.ChangePDFActivityTest.documentView;
import static cn.solnero.androidpdfxunjie.ui.activity.ChangePDFActivityTest.open;
import static cn.solnero.androidpdfxunjie.ui.activity.ChangePDFActivityTest.shownPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Annotation creation mode on a white page of 200 x 300 points, opened as the app opens a file,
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
        file = write(new File(Environment.getExternalStorageDirectory(), "create.pdf"), java.awt.Color.WHITE);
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

    private PDAnnotation saved(int index) throws Exception {
        assertTrue(fragment.getDocument().saveIfModified());
        try (PDDocument saved = PDDocument.load(file)) {
            return saved.getPage(0).getAnnotations().get(index);
        }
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
        fragment.exitCurrentlyActiveMode();

        waitFor(() -> provider.added.size() == 1);
        InkAnnotation ink = (InkAnnotation) provider.added.get(0);
        assertEquals(2, ink.getLines().size());
        assertEquals(100f, ink.getLines().get(1).get(1).x, 1f);
        waitFor(() -> colorAt(shownPage(view, 0), 100, 250) == INK_BLUE);

        PDAnnotation saved = saved(0);
        assertEquals("Ink", saved.getSubtype());
        assertEquals(2, ((COSArray) saved.getCOSObject().getDictionaryObject(COSName.getPDFName("InkList"))).size());
    }
}
