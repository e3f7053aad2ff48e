package cn.solnero.androidpdfxunjie.ui.activity;

import android.graphics.PointF;
import android.os.Environment;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.pspdfkit.framework.TextSelectionPopup;
import com.pspdfkit.framework.TextToSpeechHelper;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.controller.TextSelectionController;
import com.pspdfkit.ui.special_mode.manager.TextSelectionManager;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static cn.solnero.androidpdfxunjie.TestPdfs.resetApp;
import static cn.solnero.androidpdfxunjie.TestPdfs.waitFor;
import static cn.solnero.androidpdfxunjie.ui.activity.ChangePDFActivityTest.documentView;
import static cn.solnero.androidpdfxunjie.ui.activity.ChangePDFActivityTest.open;
import static cn.solnero.androidpdfxunjie.ui.activity.ChangePDFActivityTest.shownPage;
import static cn.solnero.androidpdfxunjie.ui.activity.FormsTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Text selected on a page, read aloud by its speak action.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {

    @Before
    public void setUp() throws Exception {
        resetApp();
    }

    /**
     * A page of 300 x 400 points with "Hello world" in 24 point Helvetica from 40,300.
     */
    private static File textPdf() throws Exception {
        // Saved to external storage, which the viewer opens like any other user file.
        File file = new File(Environment.getExternalStorageDirectory(), "text.pdf");
        file.getParentFile().mkdirs();
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage(new PDRectangle(300, 400));
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                content.beginText();
                content.setFont(PDType1Font.HELVETICA, 24);
                // The baseline is at y=300. "Hello " is about 61 points wide in 24 point
                // Helvetica, so "world" starts near x=101. x=130 falls in "world" and x=60 in
                // "Hello".
                content.newLineAtOffset(40, 300);
                content.showText("Hello world");
                content.endText();
            }
            document.save(file);
        }
        return file;
    }

    private static ShadowTextToSpeech speakAction() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(com.pspdfkit.R.id.pspdf__text_selection_speak).performClick();
        return Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void theSpeakActionReadsTheSelectedWordAndTheViewerStopsIt() throws Exception {
        ActivityController<ChangePDFActivity> viewer = open(textPdf());
        PdfFragment fragment = viewer.get().getPdfFragment();
        shownPage(documentView(viewer.get()), 0);
        // Enter adds the controller and exit adds null, so the list records the order of mode
        // changes.
        List<TextSelectionController> modes = new ArrayList<>();
        fragment.registerTextSelectionModeChangeListener(new TextSelectionManager.OnTextSelectionModeChangeListener() {
            public void onEnterTextSelectionMode(TextSelectionController controller) {
                modes.add(controller);
            }

            public void onExitTextSelectionMode(TextSelectionController controller) {
                modes.add(null);
            }
        });
        // The licence refuses text selection.
        touch(documentView(viewer.get()), 130, 305, 800);
        assertTrue(modes.isEmpty());

        long time = SystemClock.uptimeMillis();
        // Selects the word directly, since the long press above entered no mode.
        TextSelectionPopup selection = TextSelectionPopup.selectWordAt(fragment, 0, new PointF(130, 305),
                MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertEquals("world", selection.getTextSelection().text);
        assertSame(selection, modes.get(0));
        // Takes the newest popup window and engine, so it must follow right after a selection
        // opens its popup.
        ShadowTextToSpeech tts = speakAction();
        // Speaking ends selection mode.
        assertNull(modes.get(1));
        assertSame(RuntimeEnvironment.getApplication(), tts.getContext());
        // The shadow engine never initialises by itself; speech starts only once the test reports
        // success.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The engine is shut down once it has spoken.
        waitFor(() -> "world".equals(tts.getLastSpokenText()) && tts.isShutdown());

        // This engine is never initialised, so it is still pending when the viewer is destroyed.
        TextSelectionPopup.selectWordAt(fragment, 0, new PointF(60, 305), MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        ShadowTextToSpeech second = speakAction();
        // Destroying the viewer must stop and shut down the pending engine and clear the session.
        viewer.pause().stop().destroy();
        assertTrue(second.isStopped() && second.isShutdown());
        assertNull(TextToSpeechHelper.session);
    }

    @Test
    public void anEngineThatFailsToStartIsReported() {
        // Builds a session without any selection so that only the failure path runs.
        TextToSpeechHelper.session = new TextToSpeechHelper.TtsSession(RuntimeEnvironment.getApplication(), "Hello");
        ShadowTextToSpeech tts = Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.ERROR);
        assertEquals("朗读不可用", ShadowToast.getTextOfLatestToast());
    }
}
