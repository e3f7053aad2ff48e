package cn.solnero.androidpdfxunjie.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.solnero.androidpdfxunjie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static cn.solnero.androidpdfxunjie.TestPdfs.resetApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * DialogActivity is set up entirely through intent extras; its dialog is the fragment tagged
 * "dialogFragment".
 */
@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    @Before
    public void setUp() throws Exception {
        resetApp();
    }

    private static View dialog(Activity activity) {
        // Any other tag finds no fragment and fails here with a NullPointerException.
        return ((DialogActivity) activity).getSupportFragmentManager().findFragmentByTag("dialogFragment").getView();
    }

    private static String text(View dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void dialogShowsItsOptionsAfterRecreationChecksTheInputAndReturnsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class)
                .putExtra("title", "重命名").putExtra("content", "输入新的名字")
                .putExtra("positiveButton", "保存").putExtra("negativeButton", "取消").putExtra("neutralButton", "稍后")
                .putExtra("showEditText", true).putExtra("editTextHint", "文件名").putExtra("positive", true);
        ActivityController<DialogActivity> cancelled = Robolectric.buildActivity(DialogActivity.class, intent).setup();
        // The left button carries the negativeButton text; it cancels and finishes the activity.
        dialog(cancelled.get()).findViewById(R.id.left_btn).performClick();
        assertTrue(cancelled.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled.get()).getResultCode());

        ActivityController<DialogActivity> controller = Robolectric.buildActivity(DialogActivity.class, intent).setup();
        // Pressed with the field still empty.
        dialog(controller.get()).findViewById(R.id.right_btn).performClick();
        assertEquals("文件名不能为空！", ShadowToast.getTextOfLatestToast());
        controller.recreate();
        // The dialog the fragment manager restores keeps its options too.
        for (Fragment restored : controller.get().getSupportFragmentManager().getFragments()) {
            assertEquals("重命名", text(restored.getView(), R.id.title));
        }
        View dialog = dialog(controller.get());
        assertEquals("重命名 输入新的名字 保存 取消 稍后 文件名", String.join(" ", text(dialog, R.id.title), text(dialog, R.id.content),
                text(dialog, R.id.right_btn), text(dialog, R.id.left_btn), text(dialog, R.id.neutralButton),
                ((EditText) dialog.findViewById(R.id.edit_text)).getHint()));
        EditText input = dialog.findViewById(R.id.edit_text);
        // Rejected with a message; the dialog stays open.
        input.setText("?!");
        dialog.findViewById(R.id.right_btn).performClick();
        assertEquals("不允许输入特殊字符！", ShadowToast.getTextOfLatestToast());
        assertFalse(controller.get().isFinishing());
        // A star is dropped rather than rejected and the space is kept; the result code is 100,
        // with the text under "edit".
        input.setText("a map*");
        dialog.findViewById(R.id.right_btn).performClick();
        assertEquals(100, shadowOf(controller.get()).getResultCode());
        assertEquals("a map", shadowOf(controller.get()).getResultIntent().getStringExtra("edit"));
    }

    @Test
    public void aPageNumberPastTheLastIsClampedHoweverLong() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class).putExtra("showEditText", true)
                .putExtra("editTextType", InputType.TYPE_CLASS_NUMBER).putExtra("max_page", 12);
        EditText input = dialog(Robolectric.buildActivity(DialogActivity.class, intent).setup().get()).findViewById(R.id.edit_text);
        // Twelve digits are past the int range, yet the entry still becomes the max_page of 12.
        input.setText("123456789012");
        assertEquals("12", input.getText().toString());
    }
}
