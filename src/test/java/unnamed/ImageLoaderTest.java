package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import cn.solnero.androidpdfxunjie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import static cn.solnero.androidpdfxunjie.TestPdfs.resetApp;
import static cn.solnero.androidpdfxunjie.TestPdfs.waitFor;
import static cn.solnero.androidpdfxunjie.TestPdfs.write;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Before
    public void setUp() throws Exception {
        resetApp();
    }

    @Test
    public void thumbnailIsTheFirstPageAtTheRequestedSize() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each colour makes a different page, so a green centre pixel shows that the thumbnail
        // comes from the first page and not the blue one.
        File file = write(new File(Environment.getExternalStorageDirectory(), "thumb.pdf"),
                java.awt.Color.GREEN, java.awt.Color.BLUE);
        ImageView view = new ImageView(context);
        AtomicReference<Bitmap> loaded = new AtomicReference<>();
        ImageLoader.getInstance(context).setUri(Uri.fromFile(file)).setSize(37, 45)
                .setPlaceholderResId(R.drawable.icon_pdf)
                .load(view, (success, bitmap) -> loaded.set(bitmap));
        // The callback can run after load returns, so the test waits until it has handed over a
        // bitmap.
        waitFor(() -> loaded.get() != null);

        Bitmap thumbnail = loaded.get();
        assertEquals(37, thumbnail.getWidth());
        assertEquals(45, thumbnail.getHeight());
        // The point (18, 22) is the centre: 37 / 2 = 18 and 45 / 2 = 22.
        assertEquals(Color.GREEN, thumbnail.getPixel(18, 22));
    }
}
