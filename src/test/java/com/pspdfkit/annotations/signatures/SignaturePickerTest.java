package com.pspdfkit.annotations.signatures;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pspdfkit.R;
import com.pspdfkit.framework.SignatureDatabase;
import com.pspdfkit.framework.SignatureThumbnailView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static cn.solnero.androidpdfxunjie.TestPdfs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signature picker as a caller opens it: draw and keep, pick, dismiss, delete. */
@RunWith(RobolectricTestRunner.class)
public class SignaturePickerTest {

    private static final int BLUE = 0xFF2196F3;

    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private final List<Signature> picked = new ArrayList<>();
    private int dismissed;
    private final SignaturePickerFragment.OnSignaturePickedListener listener = new SignaturePickerFragment.OnSignaturePickedListener() {
        @Override
        public void onSignaturePicked(Signature signature) {
            picked.add(signature);
        }

        @Override
        public void onDismiss() {
            dismissed++;
        }
    };

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
    }

    /** Opens the picker for the user's own signatures and returns its dialog once it shows. */
    private Dialog open() throws Exception {
        SignaturePickerFragment fragment = new SignaturePickerFragment();
        fragment.setOnSignaturePickedListener(listener);
        Dialog before = ShadowDialog.getLatestDialog();
        fragment.showSignaturePicker(activity.getSupportFragmentManager(), "picker", SignaturePickerFragment.SignaturePickerType.MY_SIGNATURE);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.pspdf__signature_layout_title_view).getHeight() > 0);
        return ShadowDialog.getLatestDialog();
    }

    /** Draws a stroke with a finger on the canvas and accepts it. */
    private static void drawAndAccept(Dialog dialog, float fromX, float toX) throws Exception {
        View canvas = dialog.findViewById(R.id.pspdf__signature_canvas_view);
        waitFor(() -> canvas.isShown() && canvas.getHeight() > 0);
        // Signed on the line, near the bottom of the canvas.
        float y = canvas.getHeight() - 30;
        long down = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y - 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y + 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, toX, y - 10, 0));
        View accept = dialog.findViewById(R.id.pspdf__signature_fab_accept_edited_signature);
        waitFor(() -> accept.getVisibility() == View.VISIBLE && accept.getScaleX() == 1f);
        accept.performClick();
    }

    private static RecyclerView list(Dialog dialog) {
        return dialog.findViewById(R.id.pspdf__signature_items_list);
    }

    private List<Signature> stored() {
        return new SignatureDatabase(RuntimeEnvironment.getApplication()).loadAll();
    }

    private static boolean showsInk(View item, int color) {
        return inkBelow(item, color, 0) > 20;
    }

    /** The thumbnail's pixels of the colour below the given fraction of its height. */
    private static int inkBelow(View item, int color, float fraction) {
        Bitmap bitmap = ((BitmapDrawable) ((SignatureThumbnailView) item).getDrawable()).getBitmap();
        int ink = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = (int) (bitmap.getHeight() * fraction); y < bitmap.getHeight(); y++) {
                if ((bitmap.getPixel(x, y) | 0xFF000000) == color && bitmap.getPixel(x, y) >>> 24 > 0x80) {
                    ink++;
                }
            }
        }
        return ink;
    }

    @Test
    public void drawnSignatureIsKeptAndListedWithItsThumbnailNextTime() throws Exception {
        SignaturePickerFragment fragment = new SignaturePickerFragment();
        fragment.setOnSignaturePickedListener(listener);
        fragment.showSignaturePicker(activity.getSupportFragmentManager(), "picker");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("我的签名", types.getListView().getAdapter().getItem(0).toString());
        types.getListView().performItemClick(null, 0, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != types);
        Dialog picker = ShadowDialog.getLatestDialog();

        // An empty list opens the canvas; the blue ink is chosen before drawing.
        ViewGroup colors = picker.findViewById(R.id.pspdf__signature_controller_view);
        colors.getChildAt(1).performClick();
        drawAndAccept(picker, 20, 230);
        waitFor(() -> !picker.isShowing() && !picked.isEmpty());

        assertEquals(1, picked.size());
        assertEquals(BLUE, picked.get(0).getInkColor());
        assertEquals(0, dismissed);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("picker"));
        List<Signature> stored = stored();
        assertEquals(1, stored.size());
        assertEquals(BLUE, stored.get(0).getInkColor());
        assertEquals(picked.get(0).getLineWidth(), stored.get(0).getLineWidth(), 0);
        assertEquals(picked.get(0).getLines(), stored.get(0).getLines());
        List<PointF> line = stored.get(0).getLines().get(0);
        assertEquals(3, line.size());
        // PDF orientation: the middle point, drawn lower on the screen, has the smaller y.
        assertTrue(line.get(1).y < line.get(0).y);

        Dialog again = open();
        waitFor(() -> list(again).getChildCount() == 1 && list(again).getChildAt(0).getHeight() > 0);
        assertTrue(showsInk(list(again).getChildAt(0), BLUE));
    }

    @Test
    public void tappingAKeptSignaturePicksItAndClosingThePickerDismisses() throws Exception {
        drawAndAccept(open(), 40, 200);
        waitFor(() -> picked.size() == 1);
        Signature kept = stored().get(0);

        Dialog picker = open();
        waitFor(() -> list(picker).getChildCount() == 1);
        list(picker).getChildAt(0).performClick();
        waitFor(() -> !picker.isShowing());
        assertEquals(Arrays.asList(picked.get(0), kept), picked);
        assertEquals(0, dismissed);

        Dialog closed = open();
        waitFor(() -> list(closed).getChildCount() == 1);
        ((ViewGroup) closed.findViewById(R.id.pspdf__signature_layout_title_view)).getChildAt(0).performClick();
        waitFor(() -> !closed.isShowing() && dismissed == 1);
        assertEquals(2, picked.size());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("picker"));
    }

    @Test
    public void selectedSignaturesAreDeletedFromTheListAndTheDatabase() throws Exception {
        drawAndAccept(open(), 40, 200);
        waitFor(() -> picked.size() == 1);
        Dialog second = open();
        waitFor(() -> list(second).getChildCount() == 1);
        second.findViewById(R.id.pspdf__signature_fab_add_new_signature).performClick();
        drawAndAccept(second, 100, 150);
        waitFor(() -> picked.size() == 2 && stored().size() == 2);

        Dialog picker = open();
        waitFor(() -> list(picker).getChildCount() == 2);
        View delete = picker.findViewById(R.id.pspdf__signature_fab_delete_selected_signatures);
        View add = picker.findViewById(R.id.pspdf__signature_fab_add_new_signature);
        assertEquals(View.GONE, delete.getVisibility());
        list(picker).getChildAt(0).performLongClick();
        waitFor(() -> delete.getVisibility() == View.VISIBLE && add.getVisibility() == View.GONE);
        // While something is selected a tap selects too, it picks nothing.
        list(picker).getChildAt(1).performClick();
        list(picker).getChildAt(1).performClick();
        assertEquals(2, picked.size());

        delete.performClick();
        waitFor(() -> stored().size() == 1 && list(picker).getChildCount() == 1
                && add.getVisibility() == View.VISIBLE && delete.getVisibility() == View.GONE);
        assertEquals(100 / list(picker).getResources().getDisplayMetrics().density,
                stored().get(0).getLines().get(0).get(0).x, 0.01);
        assertTrue(picker.isShowing());

        list(picker).getChildAt(0).performClick();
        waitFor(() -> !picker.isShowing());
        assertEquals(stored().get(0), picked.get(2));
    }

    @Test
    public void aDeleteThatIncludesAnUnsavedSignatureRemovesNone() {
        SignatureDatabase database = new SignatureDatabase(RuntimeEnvironment.getApplication());
        List<PointF> line = Arrays.asList(new PointF(1, 2), new PointF(30, 40));
        database.add(Signature.create(BLUE, 3, Arrays.asList(line)));
        Signature saved = database.loadAll().get(0);
        database.remove(Arrays.asList(saved, Signature.create(BLUE, 3, Arrays.asList(line))));
        assertEquals(Arrays.asList(saved), database.loadAll());
        database.remove(Arrays.asList(saved));
        assertTrue(database.loadAll().isEmpty());
    }

    @Test
    public void aThumbnailLeftAfterADeleteShowsOnlyItsOwnSignature() throws Exception {
        SignatureDatabase database = new SignatureDatabase(RuntimeEnvironment.getApplication());
        // Boxes of one size: one rising from the bottom, one falling from the top.
        database.add(Signature.create(BLUE, 3, Arrays.asList(Arrays.asList(new PointF(0, 0), new PointF(200, 100)))));
        database.add(Signature.create(BLUE, 3, Arrays.asList(Arrays.asList(new PointF(0, 100), new PointF(200, 0)))));
        Dialog picker = open();
        waitFor(() -> list(picker).getChildCount() == 2 && list(picker).getChildAt(0).getHeight() > 0);
        list(picker).getChildAt(0).performLongClick();
        picker.findViewById(R.id.pspdf__signature_fab_delete_selected_signatures).performClick();
        waitFor(() -> list(picker).getChildCount() == 1 && stored().size() == 1);
        waitFor(() -> showsInk(list(picker).getChildAt(0), BLUE));
        assertEquals(0, inkBelow(list(picker).getChildAt(0), BLUE, 0.75f));
    }

    @Test
    public void closingThePickerBeforeItsSignaturesLoadOnlyDismisses() throws Exception {
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            Dialog picker = open();
            ((ViewGroup) picker.findViewById(R.id.pspdf__signature_layout_title_view)).getChildAt(0).performClick();
            waitFor(() -> !picker.isShowing() && dismissed == 1);
            io.triggerActions();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(new ArrayList<Throwable>(), errors);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void aPickerShownAcrossARecreationListsTheKeptSignatures() throws Exception {
        new SignatureDatabase(RuntimeEnvironment.getApplication()).add(
                Signature.create(BLUE, 3, Arrays.asList(Arrays.asList(new PointF(1, 2), new PointF(30, 40)))));
        Dialog before = open();
        waitFor(() -> list(before).getChildCount() == 1);
        controller.recreate();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog restored = ShadowDialog.getLatestDialog();
        waitFor(() -> list(restored).getChildCount() == 1);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).distinct().count());
    }
}
