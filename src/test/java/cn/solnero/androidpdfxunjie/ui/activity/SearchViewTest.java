package cn.solnero.androidpdfxunjie.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.pspdfkit.R;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.search.SearchResult;
import com.pspdfkit.document.search.TextSearch;
import com.pspdfkit.framework.PageContentView;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.ui.PdfActivityMenuManager;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static cn.solnero.androidpdfxunjie.TestPdfs.resetApp;
import static cn.solnero.androidpdfxunjie.TestPdfs.waitFor;
import static cn.solnero.androidpdfxunjie.ui.activity.ChangePDFActivityTest.openAndShow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The viewer's search panel: the query, the listed matches, and the highlight on the shown page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchViewTest {

    @Before
    public void setUp() throws Exception {
        resetApp();
    }

    /**
     * A PDF of 300 x 300 point pages, each text line 20 points high from the top left.
     */
    private static File textPdf(String name, String... pages) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (PDDocument document = new PDDocument()) {
            for (String text : pages) {
                PDPage page = new PDPage(new PDRectangle(300, 300));
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    String[] lines = text.split("\n");
                    for (int i = 0; i < lines.length; i++) {
                        content.beginText();
                        content.setFont(PDType1Font.HELVETICA, 20);
                        // Baselines are 30 points apart from y=250 (250, 220, ...) in 20 point
                        // text, with y counted up from the bottom.
                        content.newLineAtOffset(40, 250 - 30 * i);
                        content.showText(lines[i]);
                        content.endText();
                    }
                }
            }
            document.save(file);
        }
        return file;
    }

    private static File foxes() throws Exception {
        // "fox" on page 0 and "FOX" on page 2's second line are the two matches. Page 1 has none.
        return textPdf("foxes.pdf", "The quick fox jumps", "Nothing here", "A sleeping\nFOX den");
    }

    private static DocumentView documentView(ChangePDFActivity activity) {
        View view = ((ViewGroup) activity.findViewById(R.id.pspdf__activity_content)).getChildAt(0);
        return view instanceof DocumentView ? (DocumentView) view : null;
    }

    private static void toggleSearch(ChangePDFActivity activity) {
        // The activity prepares a fresh menu so that the search item exists. Selecting it opens or
        // closes the panel.
        RoboMenu menu = new RoboMenu(activity);
        activity.onPrepareOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(PdfActivityMenuManager.MENU_OPTION_SEARCH));
    }

    /**
     * Types the query into the open search and waits for the rows it should list, or for the
     * word that there are none.
     */
    private static ListView search(ChangePDFActivity activity, String query, int rows) throws Exception {
        ((EditText) activity.findViewById(R.id.pspdf__search_edit_text)).setText(query);
        final ListView list = activity.findViewById(R.id.pspdf__search_list);
        final View empty = activity.findViewById(R.id.pspdf__search_empty);
        // A count of 0 also holds before the search has finished, so no rows means waiting until
        // the empty view is shown.
        waitFor(() -> list.getCount() == rows && (rows > 0 || empty.getVisibility() == View.VISIBLE));
        return list;
    }

    private static View row(ListView list, int position) {
        // Builds a row from the adapter, independent of which rows are laid out.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The page's view once it is rendered.
     */
    private static PageContentView shownPage(ChangePDFActivity activity, int index) throws Exception {
        final DocumentView view = documentView(activity);
        waitFor(() -> {
            // Rendering is asynchronous, so this waits for the page view to exist and for its
            // painter to have finished.
            View page = ((LinearLayoutManager) view.getLayoutManager()).findViewByPosition(index);
            return page != null && ((PageLayout) page).getPageView() != null
                    && ((PageLayout) page).getPageView().painter.isRendered.get();
        });
        return ((PageLayout) ((LinearLayoutManager) view.getLayoutManager()).findViewByPosition(index)).getPageView();
    }

    /**
     * How many pixels inside the rectangle (in the page's points) are drawn in the highlight's
     * yellow.
     */
    private static int highlighted(PageContentView pageView, RectF pdfRect) {
        Bitmap shown = Bitmap.createBitmap(pageView.getWidth(), pageView.getHeight(), Bitmap.Config.ARGB_8888);
        pageView.draw(new Canvas(shown));
        RectF rect = new RectF();
        // Maps page points, with y up, to view pixels, with y down.
        pageView.getPDFToPageViewTransformation().mapRect(rect, pdfRect);
        int count = 0;
        // Clamped to the bitmap. Truncating to int can include one extra pixel on the left and
        // top.
        for (int x = Math.max(0, (int) rect.left); x < Math.min(shown.getWidth(), rect.right); x++) {
            for (int y = Math.max(0, (int) rect.top); y < Math.min(shown.getHeight(), rect.bottom); y++) {
                int pixel = shown.getPixel(x, y);
                // Yellow means high red and green with low blue. White page background and black
                // text both fail the blue test.
                if (Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) < 200) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void typingAWordListsEveryMatchInPageOrderWithItsPageAndColouredSnippet() throws Exception {
        ChangePDFActivity activity = openAndShow(foxes());
        toggleSearch(activity);
        ListView list = search(activity, "fox", 2);

        assertEquals(2, list.getCount());
        SearchResult first = (SearchResult) list.getItemAtPosition(0);
        SearchResult second = (SearchResult) list.getItemAtPosition(1);
        assertEquals(0, first.pageIndex);
        assertEquals(2, second.pageIndex);
        View row = row(list, 1);
        // Page index 2 is shown 1-based.
        assertEquals("第 3 页", ((TextView) row.findViewById(R.id.pspdf__search_item_page)).getText().toString());
        CharSequence snippet = ((TextView) row.findViewById(R.id.pspdf__search_item_snippet)).getText();
        // The line break in the page text appears as a space.
        assertEquals("A sleeping FOX den", snippet.toString());
        BackgroundColorSpan[] spans = ((Spanned) snippet).getSpans(0, snippet.length(), BackgroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("FOX", snippet.subSequence(((Spanned) snippet).getSpanStart(spans[0]), ((Spanned) snippet).getSpanEnd(spans[0])).toString());
        // The match's box on its page: the start of the second line.
        assertEquals(1, second.rects.size());
        RectF box = second.rects.get(0);
        // In page points top > bottom. The second baseline is at 220 with 20 point text, so the
        // box lies roughly between 215 and 245, starting at x=40.
        assertTrue(box.left >= 39 && box.right < 90 && box.bottom >= 215 && box.top <= 245 && box.top > box.bottom);

        // The item and back close the panel again.
        toggleSearch(activity);
        // A second toggle removes the list from the layout.
        assertNull(activity.findViewById(R.id.pspdf__search_list));
        toggleSearch(activity);
        activity.onBackPressed();
        assertNull(activity.findViewById(R.id.pspdf__search_list));
        // Back closes the panel instead of leaving the viewer.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aTapOnAResultShowsItsPageWithTheMatchHighlighted() throws Exception {
        ChangePDFActivity activity = openAndShow(foxes());
        toggleSearch(activity);
        ListView list = search(activity, "fox", 2);
        SearchResult result = (SearchResult) list.getItemAtPosition(1);
        // Row 1 is the match on page index 2.
        list.performItemClick(row(list, 1), 1, 1);

        assertNull(activity.findViewById(R.id.pspdf__search_list));
        assertEquals(2, activity.getPageIndex());
        PageContentView page = shownPage(activity, 2);
        waitFor(() -> highlighted(page, result.rects.get(0)) > 20);
        // Only the match is highlighted.
        assertEquals(0, highlighted(page, new RectF(40, 280, 150, 255)));

        // Opened again, the panel's rows take a finger's tap.
        toggleSearch(activity);
        // Lets the reopened list lay out its rows before the first child is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView reopened = activity.findViewById(R.id.pspdf__search_list);
        View first = reopened.getChildAt(0);
        float x = first.getLeft() + first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // A down and up 50 ms apart at the centre of row 0 (the page 0 match) is a tap, not a long
        // press.
        reopened.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        reopened.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> activity.getPageIndex() == 0);
    }

    @Test
    public void noMatchOrAnEmptyQuerySaysThereIsNothingAndLeavesNoHighlight() throws Exception {
        ChangePDFActivity activity = openAndShow(foxes());
        toggleSearch(activity);
        ListView list = search(activity, "fox", 2);
        SearchResult result = (SearchResult) list.getItemAtPosition(0);
        list.performItemClick(row(list, 0), 0, 0);
        PageContentView page = shownPage(activity, 0);
        // Without this wait the highlight could appear only after the later checks.
        waitFor(() -> highlighted(page, result.rects.get(0)) > 20);

        toggleSearch(activity);
        list = search(activity, "wolf", 0);
        assertEquals(0, list.getCount());
        TextView empty = activity.findViewById(R.id.pspdf__search_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("没有搜索结果", empty.getText().toString());
        activity.onBackPressed();
        // Closing the panel after a query with no matches also clears the earlier highlight.
        waitFor(() -> highlighted(page, result.rects.get(0)) == 0);

        toggleSearch(activity);
        list = search(activity, "fox", 2);
        assertEquals(2, list.getCount());
        assertEquals(View.GONE, empty.getVisibility());
        // An empty query counts as no results.
        list = search(activity, "", 0);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void matchingIgnoresCaseAndDiacriticsAndTakesTheQueryLiterally() throws Exception {
        PdfDocument document = PdfDocument.openDocument(RuntimeEnvironment.getApplication(),
                Uri.fromFile(textPdf("rules.pdf", "My résumé: fox, Fox", "f.x and FOX")));
        // "fox" and "Fox" on page 0 plus "FOX" on page 1 make 3. Case is ignored.
        assertEquals(3, results(document, "FOX").size());
        // Matches "résumé", since diacritics are ignored.
        assertEquals(1, results(document, "resume").size());
        // Read as literal text, "f+x" appears on neither page.
        assertEquals(0, results(document, "f+x").size());
        // As a pattern "f.x" would also hit fox, Fox and FOX. Taken literally it hits only page 1.
        List<SearchResult> dotted = results(document, "f.x");
        assertEquals(1, dotted.size());
        assertEquals(1, dotted.get(0).pageIndex);
    }

    private static List<SearchResult> results(PdfDocument document, String query) {
        List<SearchResult> results = new ArrayList<>();
        // The search delivers results in batches. blockingIterable waits for each batch until the
        // search completes.
        for (List<SearchResult> page : new TextSearch(document).performSearch(query).blockingIterable()) {
            results.addAll(page);
        }
        return results;
    }
}
