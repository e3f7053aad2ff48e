package cn.solnero.androidpdfxunjie.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;


import com.pspdfkit.R;
import com.pspdfkit.framework.BookmarksTabView;
import com.pspdfkit.framework.OutlineTabView;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.ui.PSPDFKitViews;
import com.pspdfkit.ui.PdfActivityMenuManager;
import com.pspdfkit.ui.PdfOutlineView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static cn.solnero.androidpdfxunjie.TestPdfs.resetApp;
import static cn.solnero.androidpdfxunjie.TestPdfs.waitFor;
import static cn.solnero.androidpdfxunjie.ui.activity.ChangePDFActivityTest.openAndShow;
import static cn.solnero.androidpdfxunjie.TestPdfs.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests of the outline view's outline and bookmark tabs, its tab bar, and the tap that
 * hides the bars.
 */
@RunWith(RobolectricTestRunner.class)
public class OutlineViewTest {

    @Before
    public void setUp() throws Exception {
        resetApp();
    }

    /**
     * Three pages; the outline has a chapter with two sections, and a second chapter.
     */
    private static File pdf(String name, boolean withOutline) throws Exception {
        // Three pages, red, green and blue, at indices 0 to 2; the rows show them one-based as
        // pages 1 to 3.
        File file = write(new File(Environment.getExternalStorageDirectory(), name),
                java.awt.Color.RED, java.awt.Color.GREEN, java.awt.Color.BLUE);
        if (withOutline) {
            // The outline is written back into the same file before any test opens it, so the
            // activity reads it from disk.
            try (PDDocument document = PDDocument.load(file)) {
                PDDocumentOutline outline = new PDDocumentOutline();
                // Page arguments are zero-based indices: the second chapter at index 2 shows as
                // "第二章 3".
                PDOutlineItem chapter = entry(document, "第一章", 0);
                chapter.addLast(entry(document, "1.1", 1));
                chapter.addLast(entry(document, "1.2", 2));
                outline.addLast(chapter);
                outline.addLast(entry(document, "第二章", 2));
                document.getDocumentCatalog().setDocumentOutline(outline);
                document.save(file);
            }
        }
        return file;
    }

    private static PDOutlineItem entry(PDDocument document, String title, int page) {
        PDOutlineItem item = new PDOutlineItem();
        item.setTitle(title);
        PDPageFitDestination destination = new PDPageFitDestination();
        // The destination points at a page of this same document, so the outline has to be built
        // and saved with it.
        destination.setPage(document.getPage(page));
        item.setDestination(destination);
        return item;
    }

    private static PdfOutlineView outlineView(ChangePDFActivity activity) {
        ViewGroup content = activity.findViewById(R.id.pspdf__activity_content);
        // The outline view is read as the last child of the activity content, which holds only
        // while nothing is added after it.
        return (PdfOutlineView) content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * The tab's list, once its rows are laid out.
     */
    private static RecyclerView list(ChangePDFActivity activity, Class<?> tabType) throws Exception {
        ViewPager pager = activity.findViewById(R.id.pspdf__outline_pager);
        // Gives the pager time to create its tab pages, and the list time to lay out its rows,
        // before they are searched.
        idle(500);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) pager.getChildAt(i);
            if (tabType.isInstance(tab)) {
                for (int j = 0; j < tab.getChildCount(); j++) {
                    if (tab.getChildAt(j) instanceof RecyclerView) {
                        return (RecyclerView) tab.getChildAt(j);
                    }
                }
            }
        }
        // Reached when no pager page is of the type, or that page holds no RecyclerView.
        throw new AssertionError("no such tab");
    }

    /**
     * The rows shown, as their title and page.
     */
    private static List<String> rows(RecyclerView list) {
        // Only rows the list has laid out are read, so rows scrolled out of view do not appear.
        // Each entry is "title page", for example "1.1 2".
        idle(500);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.pspdf__outline_item_title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.pspdf__outline_item_page)).getText());
        }
        return rows;
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs whatever falls due in it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void outlineOpensFromTheToolbarOpensItsEntriesAndGoesToAnEntrysPage() throws Exception {
        ChangePDFActivity activity = openAndShow(pdf("outline.pdf", true));
        RoboMenu menu = new RoboMenu(activity);
        activity.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(PdfActivityMenuManager.MENU_OPTION_OUTLINE);
        Drawable icon = item.getIcon();
        activity.onOptionsItemSelected(item);
        assertTrue(outlineView(activity).isDisplayed());
        // While the view is open the item has another icon, and closing brings back the same
        // instance.
        assertNotSame(icon, item.getIcon());
        // A second tap closes it.
        activity.onOptionsItemSelected(item);
        assertFalse(outlineView(activity).isDisplayed());
        assertSame(icon, item.getIcon());

        activity.onOptionsItemSelected(item);
        RecyclerView list = list(activity, OutlineTabView.class);
        assertEquals(Arrays.asList("第一章 1", "第二章 3"), rows(list));
        // The indicator expands the chapter, so its two sections appear under it.
        list.getChildAt(0).findViewById(R.id.pspdf__outline_item_indicator).performClick();
        assertEquals(Arrays.asList("第一章 1", "1.1 2", "1.2 3", "第二章 3"), rows(list));
        list.getChildAt(0).findViewById(R.id.pspdf__outline_item_indicator).performClick();
        assertEquals(Arrays.asList("第一章 1", "第二章 3"), rows(list));
        list.getChildAt(0).findViewById(R.id.pspdf__outline_item_indicator).performClick();
        // Lets the list lay the expanded rows out again, so child 1 is "1.1" (index 1) when it is
        // clicked.
        rows(list);
        list.getChildAt(1).performClick();
        // Choosing an entry moves to its page and closes the outline.
        assertEquals(1, activity.getPageIndex());
        assertFalse(outlineView(activity).isDisplayed());
        assertSame(icon, item.getIcon());
    }

    @Test
    public void documentWithoutOutlineShowsTheEmptyTabAndBackClosesTheViewFirst() throws Exception {
        ChangePDFActivity activity = openAndShow(pdf("plain.pdf", false));
        activity.toggleView(PSPDFKitViews.Type.VIEW_OUTLINE);
        RecyclerView list = list(activity, OutlineTabView.class);
        ViewGroup tab = (ViewGroup) list.getParent();
        assertEquals(View.GONE, list.getVisibility());
        // The empty text is the tab's second child, shown in place of the hidden list.
        TextView empty = (TextView) tab.getChildAt(1);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.pspdf__activity_menu_no_outline), empty.getText());

        // The first back only closes the view; only the second one finishes the activity.
        activity.onBackPressed();
        assertFalse(outlineView(activity).isDisplayed());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabBarHasAButtonPerTabAndItsIndicatorFollowsThePage() throws Exception {
        ChangePDFActivity activity = openAndShow(pdf("tabs.pdf", true));
        activity.toggleView(PSPDFKitViews.Type.VIEW_OUTLINE);
        idle(500);
        ViewGroup buttons = activity.findViewById(R.id.pspdf__view_pager_tab_buttons_bar);
        assertEquals(3, buttons.getChildCount());
        assertEquals("目录", ((Button) buttons.getChildAt(0)).getText());
        assertEquals("书签", ((Button) buttons.getChildAt(1)).getText());
        assertEquals("注释", ((Button) buttons.getChildAt(2)).getText());

        ViewPager pager = activity.findViewById(R.id.pspdf__outline_pager);
        View indicator = activity.findViewById(R.id.pspdf__view_pager_tab_indicator);
        activity.findViewById(R.id.pspdf__outline_tab_bookmarks).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The pager scrolls to the page frame by frame.
        waitFor(() -> {
            pager.computeScroll();
            return pager.getScrollX() == pager.getWidth();
        });
        Bitmap shown = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(shown));
        int color = activity.getResources().getColor(R.color.pspdf__color);
        // The indicator is split into thirds, and the second of three tabs covers the middle one.
        // With a width of 300, x = 150 lies inside 100 to 200 and takes the colour, while x = 50
        // lies in the first third and does not.
        assertEquals(color, shown.getPixel(shown.getWidth() / 2, 0));
        assertFalse(color == shown.getPixel(shown.getWidth() / 6, 0));
    }

    @Test
    public void bookmarksAreAddedReorderedDeletedAndThereAgainWhenTheDocumentIsReopened() throws Exception {
        File file = pdf("bookmarks.pdf", true);
        ChangePDFActivity activity = openAndShow(file);
        activity.toggleView(PSPDFKitViews.Type.VIEW_OUTLINE);
        activity.findViewById(R.id.pspdf__outline_tab_bookmarks).performClick();
        RecyclerView list = list(activity, BookmarksTabView.class);
        ViewGroup tab = (ViewGroup) list.getParent();
        View add = ((ViewGroup) tab.getChildAt(0)).getChildAt(0);
        View edit = ((ViewGroup) tab.getChildAt(0)).getChildAt(1);
        // Bookmarks are added for indices 1, 2 and 0 and listed in the order they were added, not
        // by page. Labels are one-based.
        for (int page : new int[]{1, 2, 0}) {
            activity.setPageIndex(page);
            add.performClick();
        }
        assertEquals(Arrays.asList("第 2 页 2", "第 3 页 3", "第 1 页 1"), rows(list));

        // Edit mode is what lets rows be dragged and swiped.
        edit.performClick();
        // A long press on the first row drags it below the last.
        View first = list.getChildAt(0);
        float x = list.getWidth() / 2f;
        float y = first.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // The press starts at the middle of the first row. Idling 800 ms passes the platform's 500
        // ms default long-press timeout, so the drag starts.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(800);
        for (int i = 1; i <= 10; i++) {
            // Ten steps of 0.3 row heights each add up to 3 rows, carrying the row below the other
            // two.
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + 800 + 16 * i, MotionEvent.ACTION_MOVE, x, y + first.getHeight() * 0.3f * i, 0));
            idle(16);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, x, y + first.getHeight() * 3, 0));
        assertEquals(Arrays.asList("第 3 页 3", "第 1 页 1", "第 2 页 2"), rows(list));
        // A swipe to the left deletes the second.
        View second = list.getChildAt(1);
        y = second.getTop() + second.getHeight() / 2f;
        time = SystemClock.uptimeMillis();
        // The swipe starts 10 px from the right edge. Ten moves of 9% of the width each travel 90%
        // of the list, and the press ends at x = 10.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + 16 * i, MotionEvent.ACTION_MOVE, list.getWidth() - 10 - list.getWidth() * 0.09f * i, y, 0));
            idle(16);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 180, MotionEvent.ACTION_UP, 10, y, 0));
        // Gives the removal time to finish before the rows are read.
        idle(1000);
        assertEquals(Arrays.asList("第 3 页 3", "第 2 页 2"), rows(list));

        // Opening the same file again must show the edited bookmarks in their new order.
        activity.finish();
        activity = openAndShow(file);
        activity.toggleView(PSPDFKitViews.Type.VIEW_OUTLINE);
        activity.findViewById(R.id.pspdf__outline_tab_bookmarks).performClick();
        list = list(activity, BookmarksTabView.class);
        assertEquals(Arrays.asList("第 3 页 3", "第 2 页 2"), rows(list));
        // The second row is "第 2 页", which is page index 1.
        list.getChildAt(1).performClick();
        assertEquals(1, activity.getPageIndex());
        assertFalse(outlineView(activity).isDisplayed());
    }

    @Test
    public void aTapOnThePageHidesAndShowsTheToolbarAndTheThumbnailBar() throws Exception {
        ChangePDFActivity activity = openAndShow(pdf("bars.pdf", false));
        // The document view is the content's first child.
        DocumentView view = (DocumentView) ((ViewGroup) activity.findViewById(R.id.pspdf__activity_content)).getChildAt(0);
        View toolbar = activity.findViewById(R.id.pspdf__toolbar_main);
        View thumbnails = activity.findViewById(R.id.pspdf__activity_thumbnail_bar);
        tap(view);
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(View.GONE, thumbnails.getVisibility());
        // The system bars go too.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        tap(view);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, thumbnails.getVisibility());
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Taps the centre of the view, with 50 ms between down and up. Idling 500 ms outlasts the
     * platform's 300 ms double-tap timeout, so a handler waiting to rule out a double tap has run.
     */
    private static void tap(View view) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
    }
}
