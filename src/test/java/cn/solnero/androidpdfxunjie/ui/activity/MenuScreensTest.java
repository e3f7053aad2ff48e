package cn.solnero.androidpdfxunjie.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.solnero.androidpdfxunjie.R;
import cn.solnero.androidpdfxunjie.bean.FileItem;
import cn.solnero.androidpdfxunjie.db.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.AppInfo;
import unnamed.AppUtils;
import unnamed.Preferences;

import static cn.solnero.androidpdfxunjie.TestPdfs.resetApp;
import static cn.solnero.androidpdfxunjie.TestPdfs.waitFor;
import static cn.solnero.androidpdfxunjie.TestPdfs.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens behind the main screen's add menu (history, favourites, about, settings), the theme
 * they share and the first-run guide.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    private static final int HISTORY = 0, FAVOURITES = 1, ABOUT = 2, SETTINGS = 3;

    @Before
    public void setUp() throws Exception {
        resetApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static ActivityController<MainActivity> main() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * The next intent started for an activity of that type, skipping the others; null when none.
     */
    private static Intent next(Activity from, Class<?> type) {
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, next(from, type)).setup();
    }

    /**
     * Taps the entry of the main screen's add menu and starts the screen it asks for.
     */
    private static <T extends Activity> ActivityController<T> fromAddMenu(MainActivity main, int entry, Class<T> type) {
        main.findViewById(R.id.right_btn).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((LinearLayout) menu.findViewById(R.id.list_view)).getChildAt(entry).performClick();
        return started(main, type);
    }

    /**
     * Opens the file as a tap on its row in the main list does.
     */
    private static FileItem open(MainActivity main, File file) {
        FileItem item = new FileItem();
        item.path = file.getAbsolutePath();
        item.name = file.getName();
        item.size = file.length();
        main.openPdf(item);
        return item;
    }

    private static File pdf(String name) throws Exception {
        return write(new File(Environment.getExternalStorageDirectory(), name), java.awt.Color.RED);
    }

    /**
     * Taps an action of the row's popup.
     */
    private static void popup(ListView list, int row, int action) {
        list.getChildAt(row).findViewById(R.id.more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(action).performClick();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int headColor(Activity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.head).getBackground()).getColor();
    }

    private static int color(int res) {
        return RuntimeEnvironment.getApplication().getResources().getColor(res);
    }

    private static int rows(String table) {
        DatabaseManager db = DatabaseManager.getInstance(AppInfo.appContext);
        try (Cursor cursor = table.equals("read_record") ? db.queryReadRecords() : db.queryCollections()) {
            return cursor.getCount();
        }
    }

    private static void assertOpens(Activity from, File file) {
        assertEquals(file.getAbsolutePath(), next(from, ChangePDFActivity.class).getStringExtra("file_path"));
    }

    private static void assertShares(Activity from, File file) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void historyListsOpenedPdfsNewestFirstReopensSharesCollectsAndDeletes() throws Exception {
        MainActivity main = main().get();
        File older = pdf("older.pdf");
        open(main, older);
        File newer = pdf("newer.pdf");
        FileItem opened = open(main, newer);
        ActivityController<ReadRecordActivity> controller = fromAddMenu(main, HISTORY, ReadRecordActivity.class);
        // Recreated, it shows the same list again.
        controller.recreate();
        ReadRecordActivity history = controller.get();
        ListView list = history.findViewById(R.id.drawer_list_view);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("newer.pdf", text(list.getChildAt(0), R.id.title));
        assertEquals(AppUtils.formatDate(opened.time) + "   " + AppUtils.formatFileSize(newer.length()),
                text(list.getChildAt(0), R.id.file_length));
        assertEquals("older.pdf", text(list.getChildAt(1), R.id.title));

        list.getChildAt(1).performClick();
        assertOpens(history, older);
        popup(list, 0, R.id.share);
        assertShares(history, newer);
        popup(list, 0, R.id.collection);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows("collection"));
        popup(list, 0, R.id.delete);
        waitFor(() -> list.getChildCount() == 1);
        popup(list, 0, R.id.delete);
        assertEquals(View.VISIBLE, history.findViewById(R.id.no_read).getVisibility());
        assertEquals(0, rows("read_record"));
    }

    @Test
    public void favouritesListCollectedPdfsInTheThemeColourAndOpenShareAndUncollectThem() throws Exception {
        Preferences.getInstance(RuntimeEnvironment.getApplication()).putInt("theme_style", 2);
        MainActivity main = main().get();
        File file = pdf("kept.pdf");
        FileItem item = new FileItem();
        item.path = file.getAbsolutePath();
        item.name = file.getName();
        DatabaseManager.getInstance(AppInfo.appContext).addCollection(item);
        CollectActivity favourites = fromAddMenu(main, FAVOURITES, CollectActivity.class).get();
        assertEquals(color(R.color.seek_thumb_2), headColor(favourites));
        ListView list = favourites.findViewById(R.id.drawer_list_view);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("kept.pdf", text(list.getChildAt(0), R.id.title));

        list.getChildAt(0).performClick();
        assertOpens(favourites, file);
        assertEquals(1, rows("read_record"));
        popup(list, 0, R.id.share);
        assertShares(favourites, file);
        popup(list, 0, R.id.collection);
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.no_collection).getVisibility());
        assertEquals(0, rows("collection"));
    }

    @Test
    public void aSecondOpenUpdatesTheTimeInsteadOfAddingARow() throws Exception {
        MainActivity main = main().get();
        File file = pdf("twice.pdf");
        open(main, file);
        Thread.sleep(5);
        FileItem again = open(main, file);
        try (Cursor cursor = DatabaseManager.getInstance(AppInfo.appContext).queryReadRecords()) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(again.time, cursor.getLong(cursor.getColumnIndex("read_time")));
        }
    }

    @Test
    public void aMissingFileIsDroppedFromHistoryAndFavourites() throws Exception {
        MainActivity main = main().get();
        File file = pdf("gone.pdf");
        DatabaseManager.getInstance(AppInfo.appContext).addCollection(open(main, file));
        file.delete();

        ReadRecordActivity history = fromAddMenu(main, HISTORY, ReadRecordActivity.class).get();
        ListView records = history.findViewById(R.id.drawer_list_view);
        waitFor(() -> records.getChildCount() == 1);
        records.getChildAt(0).performClick();
        assertEquals(history.getString(R.string.file_no_font), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, history.findViewById(R.id.no_read).getVisibility());
        assertEquals(0, rows("read_record"));

        CollectActivity favourites = fromAddMenu(main, FAVOURITES, CollectActivity.class).get();
        ListView collected = favourites.findViewById(R.id.drawer_list_view);
        waitFor(() -> collected.getChildCount() == 1);
        collected.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.no_collection).getVisibility());
        assertEquals(0, rows("collection"));
    }

    @Test
    public void settingsStoreTheThemeAndSwitchesAndRecolourAtOnce() throws Exception {
        SettingActivity settings = fromAddMenu(main().get(), SETTINGS, SettingActivity.class).get();
        settings.findViewById(R.id.theme_3).performClick();
        settings.findViewById(R.id.volume_button).performClick();
        settings.findViewById(R.id.switch_button).performClick();
        Preferences preferences = Preferences.getInstance(AppInfo.appContext);
        assertEquals(2, preferences.getInt("theme_style"));
        assertTrue(preferences.getBoolean("volume_button"));
        assertTrue(preferences.getBoolean("document_position"));
        int green = color(R.color.seek_thumb_2);
        assertEquals(green, headColor(settings));
        assertEquals(green, settings.getWindow().getStatusBarColor());
        // The switches' track takes the theme's colour.
        View track = settings.findViewById(R.id.volume_button);
        Bitmap drawn = Bitmap.createBitmap(track.getWidth(), track.getHeight(), Bitmap.Config.ARGB_8888);
        track.draw(new Canvas(drawn));
        assertEquals(green, drawn.getPixel(track.getWidth() / 2, 1));
    }

    @Test
    public void theMainScreenAndTheViewerTakeTheStoredThemeWhenShownAgain() throws Exception {
        ActivityController<MainActivity> main = main();
        fromAddMenu(main.get(), SETTINGS, SettingActivity.class).get().findViewById(R.id.theme_4).performClick();
        main.pause().resume();
        int purple = color(R.color.seek_thumb_3);
        assertEquals(purple, headColor(main.get()));
        assertEquals(purple, main.get().getWindow().getStatusBarColor());

        open(main.get(), pdf("themed.pdf"));
        ChangePDFActivity viewer = started(main.get(), ChangePDFActivity.class).get();
        assertEquals(purple, ((ColorDrawable) viewer.findViewById(R.id.pspdf__toolbar_main).getBackground()).getColor());
    }

    @Test
    public void anUnknownStoredThemeFallsBackToTheDefaultColour() throws Exception {
        Preferences preferences = Preferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.putInt("theme_style", 1);
        ActivityController<MainActivity> main = main();
        assertEquals(color(R.color.seek_thumb_1), headColor(main.get()));
        preferences.putInt("theme_style", 7);
        main.pause().resume();
        assertEquals(color(R.color.button_pressed), headColor(main.get()));
    }

    @Test
    public void aboutShowsTheHeaderAndTheVersionName() throws Exception {
        AboutUsActivity about = fromAddMenu(main().get(), ABOUT, AboutUsActivity.class).get();
        assertEquals(about.getString(R.string.about_us), text(about.findViewById(R.id.head), R.id.title));
        assertEquals(color(R.color.button_pressed), headColor(about));
        assertEquals("V1.0", text(about.getWindow().getDecorView(), R.id.version));
    }

    @Test
    public void guideShowsThreePagesAndLeavesByTheCardOrTheCloseIcon() throws Exception {
        GuideActivity guide = started(main().get(), GuideActivity.class).get();
        View page = guide.getSupportFragmentManager().findFragmentByTag("guideDialog").getView();
        ViewPager pager = page.findViewById(R.id.view_pager);
        int[] dots = {R.id.t1, R.id.t2, R.id.t3};
        String[] titles = {"给你看你看不到的", "给你知道你不知道的", ""};
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            assertEquals(titles[i], text(page, R.id.title));
            assertTrue(page.findViewById(dots[i]).isSelected());
            assertEquals(i == 2, page.findViewById(R.id.card).getVisibility() == View.VISIBLE);
        }
        page.findViewById(R.id.card).performClick();
        assertTrue(guide.isFinishing());

        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        again.getSupportFragmentManager().findFragmentByTag("guideDialog").getView().findViewById(R.id.close).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void guideShowsOncePerVersionCode() throws Exception {
        assertNotNull(next(main().get(), GuideActivity.class));
        assertNull(next(main().get(), GuideActivity.class));

        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionCode = 2;
        // The new version starts in a new process.
        resetApp();
        assertNotNull(next(main().get(), GuideActivity.class));
    }
}
