package cn.solnero.androidpdfxunjie.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.solnero.androidpdfxunjie.R;
import cn.solnero.androidpdfxunjie.bean.FileItem;

import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.framework.PageContentView;
import com.pspdfkit.framework.PageOverlayLayer;
import com.pspdfkit.framework.ScrollableThumbnailBar;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.ui.PdfActivityMenuManager;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import unnamed.AppInfo;
import unnamed.Preferences;

import static cn.solnero.androidpdfxunjie.TestPdfs.resetApp;
import static cn.solnero.androidpdfxunjie.TestPdfs.waitFor;
import static cn.solnero.androidpdfxunjie.TestPdfs.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the viewer through the real PSPDFKit views under Robolectric; every document comes from a
 * file written to external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePDFActivityTest {
    /**
     * Page colours of the PDFs that pdf() writes, in page order: the tests expect three pages,
     * page 0 red, page 1 green and page 2 blue.
     */
    private static final java.awt.Color[] COLORS = {java.awt.Color.RED, java.awt.Color.GREEN, java.awt.Color.BLUE};

    @Before
    public void setUp() throws Exception {
        // Tests turn on settings such as volume_button, document_position and
        // page_scroll_direction and expect the defaults at their start, so app state is reset
        // before each one.
        resetApp();
    }

    /**
     * Opens the file from the main screen as a tap on its row does, and waits for the document.
     */
    static ActivityController<ChangePDFActivity> open(File file) throws Exception {
        // A set-up main screen is needed because openPdf is what makes the viewer's start intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FileItem item = new FileItem();
        item.path = file.getAbsolutePath();
        item.name = file.getName();
        main.openPdf(item);
        // Robolectric only records a started activity, so the intent is taken from the main
        // screen's shadow and built here; the viewer gets exactly the intent the main screen made.
        return Robolectric.buildActivity(ChangePDFActivity.class, viewerStartedBy(main)).setup();
    }

    /**
     * Opens the file as the main screen does and waits until its pages are shown.
     */
    static ChangePDFActivity openAndShow(File file) throws Exception {
        ChangePDFActivity activity = open(file).get();
        // Called only for its wait; the view it returns is dropped.
        documentView(activity);
        return activity;
    }

    /**
     * Pops started intents until one names ChangePDFActivity, using up the ones before it. If none
     * does, getNextStartedActivity returns null and the loop ends in a NullPointerException.
     */
    static Intent viewerStartedBy(MainActivity main) {
        Intent intent;
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(ChangePDFActivity.class.getName()));
        return intent;
    }

    static DocumentView documentView(final ChangePDFActivity activity) throws Exception {
        final ViewGroup content = activity.findViewById(com.pspdfkit.R.id.pspdf__activity_content);
        // Child 0 is cast only once it is a DocumentView holding at least one page; before that it
        // can be another view or absent.
        waitFor(() -> content.getChildAt(0) instanceof DocumentView && ((DocumentView) content.getChildAt(0)).getChildCount() > 0);
        return (DocumentView) content.getChildAt(0);
    }

    /**
     * What the page's view shows once its page is rendered, drawn into a bitmap.
     */
    static Bitmap shownPage(DocumentView view, int index) throws Exception {
        waitFor(() -> {
            // findViewByPosition gives null for a position not laid out, so the wait also covers
            // the page being scrolled into place.
            View page = ((LinearLayoutManager) view.getLayoutManager()).findViewByPosition(index);
            return page != null && ((PageLayout) page).getPageView() != null
                    && ((PageLayout) page).getPageView().painter.isRendered.get();
        });
        // Looked up again because the lambda cannot hand the view out; drawing before isRendered
        // is set would capture an unrendered page.
        PageContentView pageView = ((PageLayout) ((LinearLayoutManager) view.getLayoutManager()).findViewByPosition(index)).getPageView();
        // ARGB_8888 keeps exact colours, so getPixel can be compared with the Color constants.
        Bitmap shown = Bitmap.createBitmap(pageView.getWidth(), pageView.getHeight(), Bitmap.Config.ARGB_8888);
        pageView.draw(new Canvas(shown));
        return shown;
    }

    /**
     * The view with the id in the newest window that has one, such as a popup's.
     */
    @SuppressWarnings("unchecked")
    private static View shownInAWindow(int id) throws Exception {
        // WindowManagerGlobal and its mViews field are hidden platform internals, reached by
        // reflection; mViews holds the root view of every window added.
        Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = windows.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(windows);
        // Searched from the newest root, so a popup above the activity wins over a view with the
        // same id beneath it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("not shown");
    }

    private static File pdf(String name) throws Exception {
        // Overwrites any earlier file of that name with a fresh three-page document.
        return write(new File(Environment.getExternalStorageDirectory(), name), COLORS);
    }

    @Test
    public void opensTheDocumentAndShowsItsPagesRendered() throws Exception {
        ChangePDFActivity activity = open(pdf("three.pdf")).get();
        DocumentView view = documentView(activity);
        assertEquals(3, activity.getDocument().getPageCount());
        Bitmap page = shownPage(view, 0);
        assertEquals(Color.RED, page.getPixel(page.getWidth() / 2, page.getHeight() / 2));
        // The first page is 200 x 300 points: its render keeps that shape.
        assertEquals(200f / 300f, (float) page.getWidth() / page.getHeight(), 0.02f);
        // Shown larger than its size in points, it is rendered sharp at the shown size.
        PageContentView pageView = ((PageLayout) view.getLayoutManager().findViewByPosition(0)).getPageView();
        // The region bitmap is rendered at the shown scale, so a width equal to the view's means
        // the page was not rendered at its point size and stretched.
        assertEquals(pageView.getWidth(), sharpRegion(pageView).getWidth());
    }

    /**
     * The page's part rendered at the shown scale, once it is there.
     */
    private static Bitmap sharpRegion(PageContentView pageView) throws Exception {
        // regionBitmap is private to PageOverlayLayer and stays null until a region has been
        // rendered.
        Field region = PageOverlayLayer.class.getDeclaredField("regionBitmap");
        region.setAccessible(true);
        waitFor(() -> region.get(pageView.overlayLayer) != null);
        return (Bitmap) region.get(pageView.overlayLayer);
    }

    @Test
    public void viewIntentOpensTheDocumentItNames() throws Exception {
        // An asset URI with no FileItem behind it; the main screen must turn the VIEW intent into
        // a viewer start on its own.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///android_asset/guide.pdf"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, view).setup();
        ChangePDFActivity activity = Robolectric.buildActivity(ChangePDFActivity.class, viewerStartedBy(main.get())).setup().get();
        shownPage(documentView(activity), 0);
        assertEquals(1, activity.getDocument().getPageCount());
        // A rotation of the main screen opens it no second time.
        main.recreate();
        // Every intent started after the rotation is drained; implicit ones, having no component,
        // compare as null and pass.
        for (Intent next; (next = shadowOf(main.get()).getNextStartedActivity()) != null; ) {
            assertFalse(ChangePDFActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
        }
    }

    @Test
    public void thumbnailBarShowsEveryPageMarksTheCurrentOneAndJumps() throws Exception {
        ChangePDFActivity activity = open(pdf("thumbs.pdf")).get();
        DocumentView view = documentView(activity);
        shownPage(view, 0);
        ViewGroup holder = activity.findViewById(com.pspdfkit.R.id.pspdf__activity_thumbnail_bar);
        RecyclerView bar = (RecyclerView) holder.getChildAt(0);
        // Three rows attached and the last row's image set as a TransitionDrawable mean the last
        // thumbnail's image has been set.
        waitFor(() -> bar.getChildCount() == 3 && thumbnail(bar, 2).getDrawable() instanceof TransitionDrawable);
        // Drawn twice: the first frame starts the thumbnail's fade-in.
        Bitmap shown = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(shown));
        // 300 ms of looper time lets the fade finish before the second draw.
        idle(300);
        bar.draw(new Canvas(shown));
        ImageView last = thumbnail(bar, 2);
        // The thumbnail's x is relative to its row, so the row's x is added to place it in the
        // bar's bitmap.
        assertEquals(Color.BLUE, shown.getPixel((int) (bar.getChildAt(2).getX() + last.getX() + last.getWidth() / 2),
                (int) (last.getY() + last.getHeight() / 2)));
        int marked = ((ColorDrawable) thumbnail(bar, 0).getBackground()).getColor();
        // The current page's row carries a background colour the other rows lack.
        assertFalse(marked == ((ColorDrawable) last.getBackground()).getColor());

        bar.getChildAt(2).performClick();
        // Moving the mark leaves the thumbnails' images in place.
        idle(50);
        assertTrue(thumbnail(bar, 0).getDrawable() instanceof TransitionDrawable);
        shownPage(view, 2);
        assertEquals(2, activity.getPageIndex());
        // The mark row 0 had has moved to row 2.
        assertEquals(marked, ((ColorDrawable) thumbnail(bar, 2).getBackground()).getColor());
    }

    private static ImageView thumbnail(RecyclerView bar, int index) {
        return (ImageView) ((ViewGroup) bar.getChildAt(index)).getChildAt(0);
    }

    @Test
    public void damagedFileEndsInAMessage() throws Exception {
        File damaged = new File(Environment.getExternalStorageDirectory(), "damaged.pdf");
        try (FileOutputStream out = new FileOutputStream(damaged)) {
            // These bytes have no PDF header, so loading must fail.
            out.write("not a pdf".getBytes("UTF-8"));
        }
        ChangePDFActivity activity = open(damaged).get();
        String message = activity.getString(com.pspdfkit.R.string.pspdf__error_loading_document);
        // The failure is reported with PSPDFKit's own loading-error string; the activity stays
        // open with no document.
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(activity.getDocument());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void volumeKeysTurnPagesOnlyWhenTheSettingIsOn() throws Exception {
        ChangePDFActivity activity = open(pdf("keys.pdf")).get();
        DocumentView view = documentView(activity);
        // With the setting at its default, volume down leaves the page alone.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        shownPage(view, 0);
        assertEquals(0, activity.getPageIndex());

        // Turned on while the viewer is open, without reopening: the key handler must read the
        // setting at each press.
        Preferences.getInstance(AppInfo.appContext).putBoolean("volume_button", true);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // Two presses step from page 0 to 1 and then to 2.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // Past the last page nothing happens.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        Bitmap last = shownPage(view, 2);
        assertEquals(2, activity.getPageIndex());
        assertEquals(Color.BLUE, last.getPixel(last.getWidth() / 2, last.getHeight() / 2));
        // Volume up steps back one page.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        shownPage(view, 1);
        assertEquals(1, activity.getPageIndex());
    }

    @Test
    public void swipingFlingsToTheNextPage() throws Exception {
        ChangePDFActivity activity = open(pdf("swipe.pdf")).get();
        DocumentView view = documentView(activity);
        shownPage(view, 0);
        long time = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // Starts at 80% of the width and moves 12% of it every 10 ms: five moves reach 20%,
        // covering 60% of the width in 60 ms, fast enough to count as a fling.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, view.getWidth() * 0.8f, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, MotionEvent.ACTION_MOVE,
                    view.getWidth() * (0.8f - 0.12f * i), y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, view.getWidth() * 0.2f, y, 0));
        // The page is checked only once scrolling has stopped.
        waitFor(() -> view.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && activity.getPageIndex() == 1);
        Bitmap page = shownPage(view, 1);
        assertEquals(Color.GREEN, page.getPixel(page.getWidth() / 2, page.getHeight() / 2));
    }

    @Test
    public void tappingALinkFollowsIt() throws Exception {
        File file = pdf("links.pdf");
        try (PDDocument document = PDDocument.load(file)) {
            // PDRectangle takes x, y, width and height in PDF points from the bottom left: this
            // link covers x 20 to 80, y 200 to 260.
            PDAnnotationLink pageLink = new PDAnnotationLink();
            pageLink.setRectangle(new PDRectangle(20, 200, 60, 60));
            PDPageFitDestination destination = new PDPageFitDestination();
            destination.setPage(document.getPage(2));
            PDActionGoTo goTo = new PDActionGoTo();
            goTo.setDestination(destination);
            pageLink.setAction(goTo);
            PDAnnotationLink uriLink = new PDAnnotationLink();
            // This link covers x 120 to 180, y 40 to 100.
            uriLink.setRectangle(new PDRectangle(120, 40, 60, 60));
            PDActionURI uri = new PDActionURI();
            uri.setURI("https://example.org/manual");
            uriLink.setAction(uri);
            document.getPage(0).getAnnotations().add(pageLink);
            document.getPage(0).getAnnotations().add(uriLink);
            document.save(file);
        }
        ChangePDFActivity activity = open(file).get();
        DocumentView view = documentView(activity);
        shownPage(view, 0);
        idle(500);

        // While pressed the link shows its highlight over the red page.
        assertEquals(Color.RED, tap(view, 50, 70));
        assertFalse(Color.RED == tap(view, 150, 70));
        // The URI link leaves the app as an ACTION_VIEW intent carrying the URI as its data.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/manual", opened.getDataString());

        // (50, 230) lies in the page link, whose destination is page index 2.
        tap(view, 50, 230);
        shownPage(view, 2);
        assertEquals(2, activity.getPageIndex());
        ViewGroup bar = activity.findViewById(com.pspdfkit.R.id.pspdf__activity_thumbnail_bar);
        // The thumbnail bar follows a jump made by a link.
        assertEquals(2, ((ScrollableThumbnailBar) bar.getChildAt(0)).getCurrentPage());
    }

    @Test
    public void doubleTapAndPinchZoomThePageWhichIsRenderedSharpAgain() throws Exception {
        File file = pdf("zoom.pdf");
        // The first page's right half is blue.
        try (PDDocument document = PDDocument.load(file)) {
            try (PDPageContentStream content = new PDPageContentStream(document, document.getPage(0),
                    PDPageContentStream.AppendMode.APPEND, false)) {
                content.setNonStrokingColor(java.awt.Color.BLUE);
                // x 100 to 200 over the full 300-point height is the right half of the
                // 200-point-wide page.
                content.addRect(100, 0, 100, 300);
                content.fill();
            }
            document.save(file);
        }
        ChangePDFActivity activity = open(file).get();
        DocumentView view = documentView(activity);
        shownPage(view, 0);
        PageLayout page = (PageLayout) ((LinearLayoutManager) view.getLayoutManager()).findViewByPosition(0);
        // Width at zoom 1, the base for the 2.5x check.
        int fittedWidth = page.getPageView().getWidth();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        doubleTap(view, x, y);
        assertEquals(2.5f, page.getZoom(), 0.01f);
        assertEquals(fittedWidth * 2.5f, page.getPageView().getWidth(), 2f);
        // Waits for the sharp region rendered at the new zoom.
        sharpRegion(page.getPageView());

        // Spreading two fingers zooms to the most; what is shown is rendered at that scale.
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Both PointerProperties start with id 0, so the second finger needs its own id.
        fingers[1].id = 1;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(pinch(time, 0, MotionEvent.ACTION_DOWN, fingers, 1, x, y, 10));
        // The pointer index goes in the action's upper bits; this marks finger 1 going down.
        view.dispatchTouchEvent(pinch(time, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fingers, 2, x, y, 10));
        for (int i = 1; i <= 10; i++) {
            // Each finger moves from 10 to 310 px off the centre, so their distance grows from 20
            // to 620 px, a 31x spread that the 5x limit cuts short.
            view.dispatchTouchEvent(pinch(time, 10 + 16 * i, MotionEvent.ACTION_MOVE, fingers, 2, x, y, 10 + 30 * i));
        }
        view.dispatchTouchEvent(pinch(time, 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fingers, 2, x, y, 310));
        view.dispatchTouchEvent(pinch(time, 210, MotionEvent.ACTION_UP, fingers, 1, x, y, 310));
        assertEquals(5f, page.getZoom(), 0.01f);
        // Until the new render is there, the page shows each colour only on its own half.
        PageContentView pageView = page.getPageView();
        Bitmap shown = Bitmap.createBitmap(pageView.getWidth(), pageView.getHeight(), Bitmap.Config.ARGB_8888);
        pageView.draw(new Canvas(shown));
        // The page's x of 100 points in view pixels, where blue begins.
        float half = 100 * page.getState().zoomScale;
        for (int px = 0; px < shown.getWidth(); px += 10) {
            // Columns within 20 px of that border are skipped; the rest are sampled every 10 px
            // across and every 50 px down.
            for (int py = 0; py < shown.getHeight() && Math.abs(px - half) > 20; py += 50) {
                assertEquals(px < half ? Color.RED : Color.BLUE, shown.getPixel(px, py));
            }
        }
        Field overlay = PageOverlayLayer.class.getDeclaredField("regionBitmap");
        overlay.setAccessible(true);
        // The region from before the pinch is kept so the wait ends only on a render made for the
        // new zoom.
        Bitmap old = (Bitmap) overlay.get(pageView.overlayLayer);
        waitFor(() -> overlay.get(pageView.overlayLayer) != old);
        Bitmap region = sharpRegion(pageView);
        // Only the part inside the view is rendered: the region is as wide as the view, not as the
        // zoomed page.
        assertEquals(view.getWidth(), region.getWidth());
        // Both zooms were centred on the view, so the red/blue border must lie within 20 px of the
        // region's middle.
        assertEquals(Color.RED, region.getPixel(region.getWidth() / 2 - 20, region.getHeight() / 2));
        assertEquals(Color.BLUE, region.getPixel(region.getWidth() / 2 + 20, region.getHeight() / 2));

        // A drag moves the zoomed page as far as the finger goes.
        int left = pageView.getLeft();
        int top = pageView.getTop();
        time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five steps of 30 px left and 20 px up end 150 px left and 100 px up, where the
            // finger is lifted.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, MotionEvent.ACTION_MOVE, x - 30 * i, y - 20 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x - 150, y - 100, 0));
        assertEquals(left - 150, pageView.getLeft(), 1);
        assertEquals(top - 100, pageView.getTop(), 1);

        // A double tap on a zoomed page zooms back out.
        doubleTap(view, x, y);
        assertEquals(1f, page.getZoom(), 0.01f);
    }

    private static void doubleTap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        // Two presses 100 ms apart, each held 30 ms, fall inside the platform's double-tap
        // timeout; 500 ms of looper time then lets the zoom finish.
        for (int i = 0; i < 2; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time + 100 * i, time + 100 * i, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(time + 100 * i, time + 100 * i + 30, MotionEvent.ACTION_UP, x, y, 0));
        }
        idle(500);
    }

    /**
     * Two fingers level with each other, each spread px from (x, y); count says how many of them
     * the event carries, so a one-finger event uses only the first.
     */
    private static MotionEvent pinch(long downTime, long at, int action, MotionEvent.PointerProperties[] fingers,
                                     int count, float x, float y, float spread) {
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x - spread;
        coords[0].y = y;
        coords[1].x = x + spread;
        coords[1].y = y;
        // After the coordinates: no meta or button state, precision 1 on both axes, and zero
        // device id, edge flags, source and flags.
        return MotionEvent.obtain(downTime, downTime + at, action, count, fingers, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Taps the first page at a point given in PDF points and waits until the tap is confirmed;
     * gives the colour shown there while the finger was down.
     */
    private static int tap(DocumentView view, float pdfX, float pdfY) throws Exception {
        PageLayout page = (PageLayout) ((LinearLayoutManager) view.getLayoutManager()).findViewByPosition(0);
        PageContentView pageView = page.getPageView();
        float zoom = page.getState().zoomScale;
        // The page's offset in the document view plus the page view's offset in the page place the
        // point; PDF y counts up from the bottom, so it is flipped. On a 300-point page at zoom 2,
        // y 70 lies (300 - 70) × 2 = 460 px below the page view's top.
        float x = page.getLeft() + pageView.getLeft() + pdfX * zoom;
        float y = page.getTop() + pageView.getTop() + (page.getState().pageSize.height - pdfY) * zoom;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Drawn while the finger is down, so a press highlight is in the bitmap.
        Bitmap shown = Bitmap.createBitmap(pageView.getWidth(), pageView.getHeight(), Bitmap.Config.ARGB_8888);
        pageView.draw(new Canvas(shown));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        // 500 ms passes the double-tap timeout, after which a single tap is confirmed and acted
        // on.
        idle(500);
        // The same point taken back into the page view's coordinates.
        return shown.getPixel(Math.round(x - page.getLeft() - pageView.getLeft()), Math.round(y - page.getTop() - pageView.getTop()));
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward and runs what falls due, so animations and delayed
        // callbacks progress.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    @Test
    public void reopeningRestoresTheLastPageWhenTheSettingIsOn() throws Exception {
        File file = pdf("resume.pdf");
        Preferences.getInstance(RuntimeEnvironment.getApplication()).putBoolean("document_position", true);
        ActivityController<ChangePDFActivity> first = open(file);
        documentView(first.get());
        first.get().setPageIndex(2);
        shownPage(documentView(first.get()), 2);
        // The page is expected to be stored on leaving with back; the second open must read it.
        first.get().onBackPressed();

        ChangePDFActivity again = open(file).get();
        shownPage(documentView(again), 2);
        assertEquals(2, again.getPageIndex());
    }

    @Test
    public void toolbarMenuOffersTheViewerItemsWithoutAnnotationEditingAndTheSettingsPopup() throws Exception {
        ChangePDFActivity activity = open(pdf("menu.pdf")).get();
        DocumentView view = documentView(activity);
        RoboMenu menu = new RoboMenu(activity);
        // Filled as the toolbar menu would be, into a RoboMenu whose items can be looked up.
        activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(PdfActivityMenuManager.MENU_OPTION_SEARCH).isEnabled());
        assertTrue(menu.findItem(PdfActivityMenuManager.MENU_OPTION_THUMBNAIL_GRID).isVisible());
        // The licence allows no annotation editing.
        assertNull(menu.findItem(PdfActivityMenuManager.MENU_OPTION_EDIT_ANNOTATIONS));

        activity.onOptionsItemSelected(menu.findItem(R.id.menu_setting));
        // The settings open in a popup window of their own, so its buttons are found through the
        // window list rather than the activity.
        shownInAWindow(R.id.roll_v).performClick();
        view = documentView(activity);
        assertEquals(LinearLayoutManager.VERTICAL, ((LinearLayoutManager) view.getLayoutManager()).getOrientation());
        // The choice is stored as the string resource's text, the same form the next test writes.
        assertEquals(activity.getString(R.string.page_scroll_direction_vertical),
                Preferences.getInstance(AppInfo.appContext).getString("page_scroll_direction"));

        activity.onOptionsItemSelected(menu.findItem(R.id.menu_setting));
        shownInAWindow(R.id.page_type_continuous).performClick();
        assertTrue(Preferences.getInstance(AppInfo.appContext).getBoolean("scroll_continuously"));
        assertEquals(PageScrollMode.CONTINUOUS, activity.getConfiguration().getConfiguration().getScrollMode());
    }

    @Test
    public void savedScrollDirectionLaysPagesOutVertically() throws Exception {
        ChangePDFActivity activity = open(pdf("vertical.pdf")).get();
        assertEquals(LinearLayoutManager.HORIZONTAL,
                ((LinearLayoutManager) documentView(activity).getLayoutManager()).getOrientation());
        Preferences preferences = Preferences.getInstance(AppInfo.appContext);

        // Both settings are written before the file is opened again; the layout is expected to
        // follow them at open.
        preferences.putString("page_scroll_direction", activity.getString(R.string.page_scroll_direction_vertical));
        preferences.putBoolean("scroll_continuously", true);
        activity = open(pdf("vertical.pdf")).get();
        DocumentView view = documentView(activity);
        assertEquals(LinearLayoutManager.VERTICAL, ((LinearLayoutManager) view.getLayoutManager()).getOrientation());
        // Continuous pages fill the width and follow each other.
        View page = ((LinearLayoutManager) view.getLayoutManager()).findViewByPosition(0);
        assertEquals(view.getWidth(), page.getWidth());
        assertTrue(page.getHeight() < view.getHeight() * 2);
    }
}
