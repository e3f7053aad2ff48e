package cn.solnero.androidpdfxunjie.ui.activity;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.pspdfkit.media.AssetsContentProvider;
import com.pspdfkit.media.MediaVideoView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Collections;

import static cn.solnero.androidpdfxunjie.TestPdfs.resetApp;
import static cn.solnero.androidpdfxunjie.TestPdfs.waitFor;
import static cn.solnero.androidpdfxunjie.ui.activity.ChangePDFActivityTest.documentView;
import static cn.solnero.androidpdfxunjie.ui.activity.ChangePDFActivityTest.open;
import static cn.solnero.androidpdfxunjie.ui.activity.ChangePDFActivityTest.shownPage;
import static cn.solnero.androidpdfxunjie.ui.activity.FormsTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A video link on a page, played from the app's assets in the viewer's media view.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLinkTest {
    private static final String LINK = "localhost/clip.mp4#t=3&autoplay=true";

    @Before
    public void setUp() throws Exception {
        resetApp();
    }

    /**
     * A page of 300 x 400 points with the video link at 40,300 - 200,340.
     */
    private static File videoPdf() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "video.pdf");
        file.getParentFile().mkdirs();
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage(new PDRectangle(300, 400));
            document.addPage(page);
            PDAnnotationLink link = new PDAnnotationLink();
            link.setRectangle(new PDRectangle(40, 300, 160, 40));
            PDActionURI action = new PDActionURI();
            action.setURI(LINK);
            link.setAction(action);
            page.setAnnotations(Collections.singletonList(link));
            document.save(file);
        }
        return file;
    }

    @Test
    public void aTapPlaysTheLinkFromItsOffsetAndAnErrorClosesTheMediaView() throws Exception {
        ChangePDFActivity activity = open(videoPdf()).get();
        shownPage(documentView(activity), 0);
        touch(documentView(activity), 100, 320, 50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        MediaVideoView video = (MediaVideoView) content.getChildAt(0);
        ShadowVideoView shadow = Shadow.extract(video);
        String served = AssetsContentProvider.getAuthority(activity) + "/clip.mp4";
        assertEquals(served, shadow.getVideoPath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(served), new ShadowMediaPlayer.MediaInfo(10000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(served);
        player.prepare();
        shadow.getOnPreparedListener().onPrepared(player);
        waitFor(video::isPlaying);
        assertEquals(3000, player.getCurrentPosition());
        assertEquals(View.GONE, content.getChildAt(1).getVisibility());

        shadow.getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(dialog.isShowing());
    }
}
