package cn.solnero.androidpdfxunjie.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.solnero.androidpdfxunjie.R;
import cn.solnero.androidpdfxunjie.bean.FileItem;
import cn.solnero.androidpdfxunjie.db.DatabaseManager;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AppUtils;
import unnamed.FileUtils;
import unnamed.Preferences;

import static cn.solnero.androidpdfxunjie.TestPdfs.resetApp;
import static cn.solnero.androidpdfxunjie.TestPdfs.waitFor;
import static cn.solnero.androidpdfxunjie.TestPdfs.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String ASK = "android.content.pm.action.REQUEST_PERMISSIONS";
    private final Context app = RuntimeEnvironment.getApplication();
    private File root;
    private File alpha;
    private File beta;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        resetApp();
        // ButterKnife's click debounce is process-wide: a test ending before its re-enable ran
        // would leave the next test's first click unheard.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        root = Environment.getExternalStorageDirectory();
        alpha = write(new File(root, "Docs/Alpha.pdf"), Color.RED);
        beta = write(new File(root, "Download/beta.pdf"), Color.RED, Color.BLUE);
        // The splash puts the guide into the cache folder.
        FileUtils.copyGuidePdf(app.getExternalCacheDir().getPath(), app);
    }

    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        list = main.findViewById(R.id.list_view);
    }

    /** Starts the main screen, grants the storage permission it asks for and waits for the scan. */
    private void start() throws Exception {
        launch();
        answer(PackageManager.PERMISSION_GRANTED);
        waitFor(() -> list.getCount() == 3);
    }

    /** The next screen or system request the main screen started: an activity class or an action. */
    private Intent next(String what) {
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (what.equals(next.getAction()) || next.getComponent() != null && what.equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** Answers the storage permission request as the platform does. */
    private void answer(int result) {
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        shadowOf(main).receiveResult(next(ASK), Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(String.valueOf(list.getItemAtPosition(i)));
        }
        return names;
    }

    /** Taps a header button; its debounce lets the next tap through once the looper has run. */
    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The laid-out row whose title reads the given text. */
    private static View row(ViewGroup list, String title) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.title);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the row's "more" button; returns the popup. */
    private View more(String name) {
        row(list, name).findViewById(R.id.more).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Answers the DialogActivity the list started: types the input, if any, and confirms. */
    private void confirm(String input) {
        Intent asked = next(DialogActivity.class.getName());
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, asked).setup().get();
        View view = dialog.getSupportFragmentManager().findFragmentByTag("dialogFragment").getView();
        if (input != null) {
            ((EditText) view.findViewById(R.id.edit_text)).setText(input);
        }
        view.findViewById(R.id.right_btn).performClick();
        shadowOf(main).receiveResult(asked, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    /**
     * Pulls the list down; the spinner's settling animation, whose end calls the refresh listener,
     * runs only when drawn, so its end is played here.
     */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 700}, {MotionEvent.ACTION_UP, 700}}) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        assertTrue(swipe.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void listShowsCacheAsksPermissionScansStorageAndSurvivesRecreation() throws Exception {
        FileItem cached = new FileItem();
        cached.path = alpha.getPath();
        cached.name = alpha.getName();
        Preferences.getInstance(app).putString("fileJson", AppUtils.toJsonString(Arrays.asList(cached)));
        launch();
        waitFor(() -> list.getCount() == 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.swipe).getVisibility());

        // Refused: the empty state. The add button shows the loading state and asks again.
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_bookmarks).getVisibility());
        tap(main.findViewById(R.id.add));
        assertEquals(View.VISIBLE, main.findViewById(R.id.loading).getVisibility());
        answer(PackageManager.PERMISSION_GRANTED);
        waitFor(() -> list.getCount() == 3);
        assertEquals(app.getExternalCacheDir().listFiles()[0].getName(), names(list).get(0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.swipe).getVisibility());
        assertEquals(3, DatabaseManager.getInstance(app).countFiles());
        assertEquals(AppUtils.formatDate(beta.lastModified()) + "   " + AppUtils.formatFileSize(beta.length()),
                ((TextView) row(list, "beta.pdf").findViewById(R.id.file_length)).getText());

        write(new File(root, "gamma.pdf"), Color.GREEN);
        pull(main.findViewById(R.id.swipe));
        waitFor(() -> list.getCount() == 4);

        controller.recreate();
        ListView restored = controller.get().findViewById(R.id.list_view);
        waitFor(() -> restored.getCount() == 4);
        assertTrue(names(restored).contains("gamma.pdf"));
        // The grant is known after the rotation: the picker knows the listed files, a pull scans.
        main = controller.get();
        tap(main.findViewById(R.id.add));
        assertTrue(next(ChooseFileActivity.class.getName()).getStringArrayListExtra("exist_list").contains(beta.getPath()));
        write(new File(root, "delta.pdf"), Color.GREEN);
        pull(main.findViewById(R.id.swipe));
        waitFor(() -> restored.getCount() == 5);
    }

    @Test
    public void searchFiltersAsTypedAndClosingRestoresListAndRefresh() throws Exception {
        start();
        tap(main.findViewById(R.id.search_btn));
        assertEquals(View.VISIBLE, main.findViewById(R.id.search_item).getVisibility());
        EditText search = main.findViewById(R.id.search);
        search.setText("ALP");
        waitFor(() -> list.getCount() == 1);
        assertEquals("Alpha.pdf", names(list).get(0));
        tap(main.findViewById(R.id.close));
        assertEquals(View.GONE, main.findViewById(R.id.close).getVisibility());
        waitFor(() -> list.getCount() == 3);

        // No rescan while searching.
        search.setText("beta");
        waitFor(() -> list.getCount() == 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.close).getVisibility());
        write(new File(root, "gamma.pdf"), Color.GREEN);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe);
        pull(swipe);
        assertFalse(swipe.isRefreshing());

        tap(main.findViewById(R.id.search_back));
        assertEquals(View.GONE, main.findViewById(R.id.search_item).getVisibility());
        waitFor(() -> list.getCount() == 3);
        pull(swipe);
        waitFor(() -> list.getCount() == 4);
    }

    @Test
    public void popupShowsPathCollectsDeletesAndRenames() throws Exception {
        start();
        more("beta.pdf").findViewById(R.id.path).performClick();
        assertEquals(beta.getPath(), ShadowToast.getTextOfLatestToast());
        TextView collect = more("beta.pdf").findViewById(R.id.collection);
        assertEquals(main.getString(R.string.collection), collect.getText());
        collect.performClick();
        collect = more("beta.pdf").findViewById(R.id.collection);
        assertEquals(main.getString(R.string.cancel_collection), collect.getText());
        collect.performClick();
        assertEquals(main.getString(R.string.collection), ((TextView) more("beta.pdf").findViewById(R.id.collection)).getText());

        more("Alpha.pdf").findViewById(R.id.delete).performClick();
        confirm(null);
        assertFalse(alpha.exists());
        assertFalse(names(list).contains("Alpha.pdf"));

        more("beta.pdf").findViewById(R.id.rename).performClick();
        confirm("my report");
        waitFor(() -> names(list).contains("my report.pdf"));
        assertTrue(new File(beta.getParent(), "my report.pdf").exists());
        assertFalse(beta.exists());
    }

    @Test
    public void renameStripsSpecialCharactersAndSuffixesAClash() throws Exception {
        start();
        more("beta.pdf").findViewById(R.id.rename).performClick();
        confirm("[Alpha]!");
        waitFor(() -> !beta.exists());
        String renamed = beta.getParentFile().list()[0];
        assertTrue(renamed, renamed.matches("Alpha\\(\\d+\\)\\.pdf"));
        waitFor(() -> names(list).contains(renamed));
        assertEquals(new File(beta.getParent(), renamed).getPath(), DatabaseManager.getInstance(app).queryFiles(10, 0).stream()
                .filter(f -> f.name.equals(renamed)).findFirst().get().path);
    }

    @Test
    public void shareSendsTheFile() throws Exception {
        start();
        more("beta.pdf").findViewById(R.id.share).performClick();
        Intent send = next(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("*/*", send.getType());
        assertEquals(Uri.fromFile(beta), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void addBrowsesFoldersAndPutsThePickUnderItsFolder() throws Exception {
        start();
        write(new File(root, "Download/delta.pdf"), Color.GREEN);
        write(new File(root, root.getName() + "/Papers/eps.pdf"), Color.GREEN);
        tap(main.findViewById(R.id.add));
        Intent asked = next(ChooseFileActivity.class.getName());
        ChooseFileActivity chooser = Robolectric.buildActivity(ChooseFileActivity.class, asked).setup().get();
        RecyclerView crumbs = chooser.findViewById(R.id.recycler_view);
        ListView folders = chooser.findViewById(R.id.list_view);
        waitFor(() -> row(folders, "Download") != null);
        row(folders, "Download").performClick();
        waitFor(() -> row(folders, "delta.pdf") != null);
        // The storage root's long name fills the bar: scrolled along as the user does.
        crumbs.scrollToPosition(crumbs.getAdapter().getItemCount() - 1);
        assertTrue(row(crumbs, "Download").findViewById(R.id.title).isSelected());
        // Back to the storage root through the breadcrumb, and down again.
        row(crumbs, root.getName()).performClick();
        waitFor(() -> row(folders, "Docs") != null);
        // In a folder named as the storage root, its part of the bar opens it, not the root.
        row(folders, root.getName()).performClick();
        waitFor(() -> row(folders, "Papers") != null);
        row(folders, "Papers").performClick();
        waitFor(() -> row(folders, "eps.pdf") != null);
        crumbs.scrollToPosition(crumbs.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        View[] named = {null};
        for (int i = 0; i < crumbs.getChildCount(); i++) {
            TextView title = crumbs.getChildAt(i).findViewById(R.id.title);
            named[0] = root.getName().contentEquals(title.getText()) ? crumbs.getChildAt(i) : named[0];
        }
        named[0].performClick();
        waitFor(() -> row(folders, "Papers") != null);
        assertNull(row(folders, "Docs"));
        row(crumbs, root.getName()).performClick();
        waitFor(() -> row(folders, "Docs") != null);
        row(folders, "Download").performClick();
        waitFor(() -> row(folders, "delta.pdf") != null);

        View listed = row(folders, "beta.pdf");
        assertFalse(listed.hasOnClickListeners());
        assertEquals(app.getColor(R.color.item_head_title), ((TextView) listed.findViewById(R.id.title)).getCurrentTextColor());
        row(folders, "delta.pdf").performClick();
        assertTrue(chooser.isFinishing());
        shadowOf(main).receiveResult(asked, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals(Arrays.asList(beta.getParent() + "/", "delta.pdf"), names(list).subList(3, 5));
    }

    @Test
    public void twoFoldersTappedQuicklyShowOnlyTheLast() throws Exception {
        start();
        for (int i = 0; i < 300; i++) {
            new File(root, "Many/f" + i + ".pdf").getParentFile().mkdirs();
            new File(root, "Many/f" + i + ".pdf").createNewFile();
        }
        tap(main.findViewById(R.id.add));
        ChooseFileActivity chooser = Robolectric.buildActivity(ChooseFileActivity.class, next(ChooseFileActivity.class.getName())).setup().get();
        ListView folders = chooser.findViewById(R.id.list_view);
        waitFor(() -> row(folders, "Many") != null);
        View many = row(folders, "Many");
        View docs = row(folders, "Docs");
        many.performClick();
        docs.performClick();
        chooser.getExecutorService().shutdown();
        assertTrue(chooser.getExecutorService().awaitTermination(10, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
        assertEquals(1, folders.getAdapter().getCount());
        assertTrue(row(folders, "Alpha.pdf") != null);
    }

    @Test
    public void addMenuOpensScreensAfterThePermissionAndBackTwiceLeaves() throws Exception {
        launch();
        answer(PackageManager.PERMISSION_DENIED);
        List<Class<?>> screens = Arrays.asList(ReadRecordActivity.class, CollectActivity.class, AboutUsActivity.class, SettingActivity.class);
        String[] labels = main.getResources().getStringArray(R.array.all_add);
        for (int i = 0; i < 4; i++) {
            tap(main.findViewById(R.id.right_btn));
            View item = ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(i);
            assertEquals(labels[i], ((TextView) item.findViewById(R.id.data)).getText());
            item.performClick();
            if (i == 0) {
                // History (and favourites) ask for the storage permission first.
                assertEquals(ASK, shadowOf(main).peekNextStartedActivity().getAction());
                answer(PackageManager.PERMISSION_GRANTED);
                item.performClick();
            }
            assertEquals(screens.get(i).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
