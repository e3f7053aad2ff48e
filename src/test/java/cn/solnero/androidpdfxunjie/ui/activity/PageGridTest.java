package cn.solnero.androidpdfxunjie.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import com.pspdfkit.R;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.exceptions.InvalidPSPDFKitLicenseException;
import com.pspdfkit.framework.views.document.editor.PageGridView;
import com.pspdfkit.framework.views.document.editor.ThumbnailGridRecyclerView;
import com.pspdfkit.ui.PdfActivityMenuManager;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page grid over the document, and the document editor behind its licence.
 */
@RunWith(RobolectricTestRunner.class)
public class PageGridTest {
    /**
     * The written files read back with page widths "200 300 400", as the assertions on pages()
     * show.
     */
    private static final java.awt.Color[] COLORS = {java.awt.Color.RED, java.awt.Color.GREEN, java.awt.Color.BLUE};

    @Before
    public void setUp() throws Exception {
        resetApp();
    }

    /**
     * The activity fills a fresh menu first, so the item exists before it is selected by id.
     */
    static void selectMenuItem(Activity activity, int id) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onPrepareOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(id));
    }

    /**
     * The grid is a sibling of the activity content, not a child of it. Null means it is closed,
     * and the tests check this.
     */
    private static PageGridView grid(Activity activity) {
        ViewGroup parent = (ViewGroup) activity.findViewById(R.id.pspdf__activity_content).getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof PageGridView) {
                return (PageGridView) parent.getChildAt(i);
            }
        }
        return null;
    }

    private static ThumbnailGridRecyclerView thumbnails(PageGridView grid) {
        // The thumbnail list is the first child of the grid's first child. Item views hold their
        // image as the first child.
        return (ThumbnailGridRecyclerView) ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
    }

    private static ImageView thumbnail(RecyclerView thumbnails, int index) {
        return (ImageView) ((ViewGroup) thumbnails.getChildAt(index)).getChildAt(0);
    }

    /**
     * Searches the action bar (the second child) for the button whose text is the string resource.
     * A hidden or disabled button fails the test rather than being clicked.
     */
    private static void click(PageGridView grid, int text) {
        ViewGroup bar = (ViewGroup) ((ViewGroup) grid.getChildAt(0)).getChildAt(1);
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView button = (TextView) bar.getChildAt(i);
            if (button.getText().equals(grid.getContext().getString(text))) {
                assertTrue(button.isShown() && button.isEnabled());
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no button");
    }

    private static void idle(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Picks the item with the text from the popup menu shown last.
     */
    @SuppressWarnings("unchecked")
    private static void choosePopupItem(String text) throws Exception {
        idle(100);
        // Reads the list of window roots through reflection. The last one is the window added most
        // recently, taken to be the popup.
        Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = windows.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(windows);
        ArrayList<View> found = new ArrayList<>();
        View root = roots.get(roots.size() - 1);
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        ListView list = findList(root);
        // Throws if no view carries the text. The position is used as the child index too, which
        // holds only while the list is not scrolled.
        int position = list.getPositionForView(found.get(0));
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Depth-first search that returns the first ListView found, or null.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /**
     * The file chooser that the editor started answers with the file.
     */
    private static void chooseFile(ChangePDFActivity activity, int requestCode, File file) {
        // Checks that the editor asked to create a PDF under this request code, then answers with
        // RESULT_OK and the file's URI.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, chooser.intent.getAction());
        assertEquals("application/pdf", chooser.intent.getType());
        assertEquals(requestCode, chooser.requestCode);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static File pdf(String name) throws Exception {
        return write(new File(Environment.getExternalStorageDirectory(), name), COLORS);
    }

    /**
     * The pages' widths and rotations as a reader finds them in the file.
     */
    private static String pages(File file) throws Exception {
        // Widths in points separated by spaces, with 'r' and the angle for any page that is
        // turned, for example "300 300 200r90 595".
        StringBuilder pages = new StringBuilder();
        try (PDDocument document = PDDocument.load(file)) {
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                pages.append(i == 0 ? "" : " ").append((int) document.getPage(i).getMediaBox().getWidth());
                if (document.getPage(i).getRotation() != 0) {
                    pages.append('r').append(document.getPage(i).getRotation());
                }
            }
        }
        return pages.toString();
    }

    @Test
    public void gridShowsEveryPageMarksTheShownOneJumpsAndOffersNoEditor() throws Exception {
        ChangePDFActivity activity = openAndShow(pdf("grid.pdf"));
        activity.setPageIndex(1);
        selectMenuItem(activity, PdfActivityMenuManager.MENU_OPTION_THUMBNAIL_GRID);
        PageGridView grid = grid(activity);
        assertTrue(grid.isShown());
        assertFalse(activity.findViewById(R.id.pspdf__activity_content).isShown());
        RecyclerView thumbnails = thumbnails(grid);
        // A TransitionDrawable on the third image is taken as the sign that rendering has reached
        // the last page.
        waitFor(() -> thumbnails.getChildCount() == 3 && thumbnail(thumbnails, 2).getDrawable() instanceof TransitionDrawable);
        // Two columns fit; each thumbnail shows its page.
        assertEquals(thumbnails.getChildAt(0).getTop(), thumbnails.getChildAt(1).getTop());
        assertTrue(thumbnails.getChildAt(2).getTop() > thumbnails.getChildAt(0).getTop());
        // Drawn twice, 300 ms apart, so a fade begun on the first draw has ended by the second.
        Bitmap shown = Bitmap.createBitmap(thumbnails.getWidth(), thumbnails.getHeight(), Bitmap.Config.ARGB_8888);
        thumbnails.draw(new Canvas(shown));
        idle(300);
        thumbnails.draw(new Canvas(shown));
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            View item = thumbnails.getChildAt(i);
            ImageView image = thumbnail(thumbnails, i);
            // Samples the centre of each image in list coordinates: the item's position, plus the
            // image's offset, plus half its size.
            assertEquals(colors[i], shown.getPixel((int) (item.getX() + image.getX() + image.getWidth() / 2),
                    (int) (item.getY() + image.getY() + image.getHeight() / 2)));
            assertEquals(activity.getString(R.string.pspdf__page_with_number, i + 1), item.getContentDescription());
        }
        // The shown page is marked.
        int marked = ((ColorDrawable) thumbnail(thumbnails, 1).getBackground()).getColor();
        assertFalse(marked == ((ColorDrawable) thumbnail(thumbnails, 0).getBackground()).getColor());
        assertEquals(((ColorDrawable) thumbnail(thumbnails, 0).getBackground()).getColor(),
                ((ColorDrawable) thumbnail(thumbnails, 2).getBackground()).getColor());
        // The licence has no document editing: no edit entry.
        ViewGroup bar = (ViewGroup) ((ViewGroup) grid.getChildAt(0)).getChildAt(1);
        assertFalse(bar.isShown());

        // Choosing a thumbnail closes the grid, which grid() then returns as null, and moves to
        // that page.
        thumbnails.getChildAt(2).performClick();
        assertNull(grid(activity));
        assertEquals(2, activity.getPageIndex());
        assertTrue(activity.findViewById(R.id.pspdf__activity_content).isShown());

        // The item toggles the grid, and back closes it.
        selectMenuItem(activity, PdfActivityMenuManager.MENU_OPTION_THUMBNAIL_GRID);
        selectMenuItem(activity, PdfActivityMenuManager.MENU_OPTION_THUMBNAIL_GRID);
        assertNull(grid(activity));
        selectMenuItem(activity, PdfActivityMenuManager.MENU_OPTION_THUMBNAIL_GRID);
        activity.onBackPressed();
        assertNull(grid(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPageThatCannotBeRenderedLeavesTheOthersToRender() throws Exception {
        File file = pdf("broken.pdf");
        try (PDDocument document = PDDocument.load(file)) {
            // The first page's content is in an encoding no reader knows.
            document.getPage(0).getContentStreams().next().getCOSObject().setItem(COSName.FILTER, COSName.getPDFName("Unknown"));
            document.save(file);
        }
        ChangePDFActivity activity = openAndShow(file);
        selectMenuItem(activity, PdfActivityMenuManager.MENU_OPTION_THUMBNAIL_GRID);
        RecyclerView thumbnails = thumbnails(grid(activity));
        waitFor(() -> thumbnails.getChildCount() == 3 && thumbnail(thumbnails, 2).getDrawable() instanceof TransitionDrawable);
        assertFalse(thumbnail(thumbnails, 0).getDrawable() instanceof TransitionDrawable);
    }

    @Test
    public void gridStaysOpenWhenTheActivityIsMadeAnew() throws Exception {
        // A second activity is built from the intent of one already opened, then taken through
        // setup.
        ActivityController<ChangePDFActivity> controller = Robolectric.buildActivity(ChangePDFActivity.class,
                openAndShow(pdf("recreate.pdf")).getIntent()).setup();
        waitFor(() -> controller.get().getDocument() != null);
        selectMenuItem(controller.get(), PdfActivityMenuManager.MENU_OPTION_THUMBNAIL_GRID);
        // Lets the grid be added before the activity is made anew.
        idle(10);
        // As after a rotation.
        controller.recreate();
        waitFor(() -> grid(controller.get()) != null);
        assertTrue(grid(controller.get()).isShown());
    }

    /**
     * Presses the thumbnail long and drags it right, past the right edge of the one beside it.
     */
    private static void drag(RecyclerView thumbnails, int from, int to) {
        // The drag ends 5 px past the right edge of the target. With items 150 wide at 0 and 150,
        // source right is 150 and target right is 300, so toX = x + 155. The 700 ms press passes
        // the long-press timeout.
        View source = thumbnails.getChildAt(from);
        View target = thumbnails.getChildAt(to);
        float x = source.getX() + source.getWidth() / 2f;
        float y = source.getY() + source.getHeight() / 2f;
        float toX = x + target.getRight() - source.getRight() + 5;
        long time = SystemClock.uptimeMillis();
        thumbnails.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(700);
        for (int i = 1; i <= 10; i++) {
            // Idling moves SystemClock forward, so each move carries a later time.
            thumbnails.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + (toX - x) * i / 10, y, 0));
            idle(20);
        }
        thumbnails.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, y, 0));
        idle(500);
    }

    @Test
    public void editorBehindTheLicenceMovesRotatesDeletesDuplicatesAndInsertsPagesAndSaves() throws Exception {
        File file = pdf("edit.pdf");
        try (PDDocument document = PDDocument.load(file)) {
            document.getDocumentInformation().setTitle("Edited");
            document.save(file);
        }
        ChangePDFActivity activity = openAndShow(file);
        selectMenuItem(activity, PdfActivityMenuManager.MENU_OPTION_THUMBNAIL_GRID);
        PageGridView grid = grid(activity);
        // Events are logged in order. "mode true" means the listener is handed the grid itself.
        List<String> events = new ArrayList<>();
        grid.getDocumentEditingManager().registerDocumentEditingModeChangeListener(
                controller -> events.add("mode " + (controller == grid)));
        grid.getDocumentEditingManager().registerDocumentEditingPageSelectionChangeListener(
                controller -> events.add("selection " + controller.getSelectedPages()));
        ThumbnailGridRecyclerView thumbnails = thumbnails(grid);
        waitFor(() -> thumbnails.getChildCount() == 3);

        // What the edit entry does once the licence allows it.
        grid.enterDocumentEditingMode();
        thumbnails.getChildAt(0).performClick();
        click(grid, R.string.pspdf__rotate);
        // The turned page's thumbnail is wider than high.
        waitFor(() -> thumbnail(thumbnails, 0).getWidth() > thumbnail(thumbnails, 0).getHeight());
        // The turned page (200 wide) moves past the 300 one, giving "300 200r90 400".
        drag(thumbnails, 0, 1);
        waitFor(() -> thumbnails.getChildCount() == 3);
        // Deleting index 2 removes the 400 page. Duplicating index 0 then gives "300 300 200r90",
        // and inserting adds a 595-wide page at the end.
        thumbnails.getChildAt(2).performClick();
        click(grid, R.string.pspdf__delete);
        waitFor(() -> thumbnails.getChildCount() == 2);
        thumbnails.getChildAt(0).performClick();
        click(grid, R.string.pspdf__duplicate);
        click(grid, R.string.pspdf__insert_page);
        waitFor(() -> thumbnails.getChildCount() == 4);
        // Each selection is reported, then cleared after its action. The drag and the insert add
        // no events.
        assertEquals(Arrays.asList("mode true", "selection [0]", "selection []", "selection [2]", "selection []",
                "selection [0]", "selection []"), events);
        // Nothing is written before the save.
        assertEquals("200 300 400", pages(file));

        // Done opens the popup with the save choices.
        click(grid, R.string.pspdf__done);
        choosePopupItem(activity.getString(R.string.pspdf__save));
        // The activity reloads the saved document, which now has four pages.
        waitFor(() -> activity.getDocument().getPageCount() == 4);
        assertEquals("300 300 200r90 595", pages(file));
        // The document's own data is written with its pages.
        try (PDDocument document = PDDocument.load(file)) {
            assertEquals("Edited", document.getDocumentInformation().getTitle());
        }
        assertNull(grid(activity));
    }

    /**
     * The page grid of the file, in the editor with the pages at the indices selected.
     */
    private static PageGridView editing(ChangePDFActivity activity, int... selected) throws Exception {
        // Waits for one thumbnail per page, enters editing, then selects the pages in the order
        // given.
        selectMenuItem(activity, PdfActivityMenuManager.MENU_OPTION_THUMBNAIL_GRID);
        PageGridView grid = grid(activity);
        ThumbnailGridRecyclerView thumbnails = thumbnails(grid);
        waitFor(() -> thumbnails.getChildCount() == activity.getDocument().getPageCount());
        // What the edit entry does once the licence allows it.
        grid.enterDocumentEditingMode();
        for (int page : selected) {
            thumbnails.getChildAt(page).performClick();
        }
        return grid;
    }

    @Test
    public void saveAsAndExportWriteTheChosenFiles() throws Exception {
        File file = pdf("original.pdf");
        ChangePDFActivity activity = openAndShow(file);
        // Pages 2 and 0 are selected, and the export writes them in document order: "200 400".
        PageGridView grid = editing(activity, 2, 0);
        File exported = new File(Environment.getExternalStorageDirectory(), "exported.pdf");
        click(grid, R.string.pspdf__export);
        // 998 is the request code for export, and 999 the one for save as.
        chooseFile(activity, 998, exported);
        waitFor(() -> exported.length() > 0);
        assertEquals("200 400", pages(exported));

        // Turns both selected pages. Save as writes the result to the new file, leaves the
        // original unchanged, and switches the activity over to the new file.
        click(grid, R.string.pspdf__rotate);
        click(grid, R.string.pspdf__done);
        choosePopupItem(activity.getString(R.string.pspdf__save_as));
        File saved = new File(Environment.getExternalStorageDirectory(), "saved.pdf");
        chooseFile(activity, 999, saved);
        waitFor(() -> activity.getDocument() != null && Uri.fromFile(saved).equals(activity.getDocument().getDocumentSource().getFileUri()));
        assertEquals("200r90 300 400r90", pages(saved));
        assertEquals("200 300 400", pages(file));
    }

    @Test
    public void savingAsksBeforeReplacingAndAFailedSaveShowsItsMessage() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "folder");
        // Kept in a subfolder so that folder can be removed later in the test.
        File file = write(new File(folder, "own.pdf"), COLORS);
        ChangePDFActivity activity = openAndShow(file);
        PageGridView grid = editing(activity, 1);
        click(grid, R.string.pspdf__delete);

        // A file that is there already is replaced only when the user says so.
        File existing = pdf("existing.pdf");
        click(grid, R.string.pspdf__done);
        choosePopupItem(activity.getString(R.string.pspdf__save_as));
        chooseFile(activity, 999, existing);
        AlertDialog replace = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.pspdf__replace_file_message, "existing.pdf"),
                ((TextView) replace.findViewById(android.R.id.message)).getText().toString());
        // Declining leaves the existing file as it was.
        replace.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle(500);
        assertEquals("200 300 400", pages(existing));

        // A place where no file can be made is refused once, and nothing is written.
        int shown = ShadowDialog.getShownDialogs().size();
        click(grid, R.string.pspdf__done);
        choosePopupItem(activity.getString(R.string.pspdf__save_as));
        chooseFile(activity, 999, new File(folder, "missing/new.pdf"));
        // The real-time sleep gives work off the main thread time to finish. The idle then runs
        // what it posted back.
        Thread.sleep(1000);
        idle(1000);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(activity.getString(R.string.pspdf__document_edit_not_supported), message(ShadowDialog.getLatestDialog()));

        // With the document's folder gone, saving to its own file fails with the code's message.
        click(grid, R.string.pspdf__done);
        // The file goes first because File.delete fails on a folder that is not empty.
        new File(folder, "own.pdf").delete();
        folder.delete();
        choosePopupItem(activity.getString(R.string.pspdf__save));
        String failed = activity.getString(R.string.pspdf__document_could_not_be_saved);
        waitFor(() -> failed.equals(message(ShadowDialog.getLatestDialog())));

        // Saving with another password needs the document editor in the licence, which it lacks.
        PdfDocument document = activity.getDocument();
        // The default options convert without error. Only the options with a new password must
        // throw.
        document.getInternal().convertSaveOptions(document.getDefaultDocumentSaveOptions());
        try {
            document.getInternal().convertSaveOptions(new DocumentSaveOptions("secret", document.getPermissions(), false, document.getPDFVersion()));
            throw new AssertionError("saved with a new password");
        } catch (InvalidPSPDFKitLicenseException expected) {
        }
    }

    private static String message(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        // Null when the dialog has no message view.
        return message == null ? null : message.getText().toString();
    }
}
