package cn.solnero.androidpdfxunjie.ui.fragments;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import cn.solnero.androidpdfxunjie.R;
import cn.solnero.androidpdfxunjie.ui.activity.AboutUsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import unnamed.HttpTaskRunner;
import unnamed.NativeLibUrls;

import static cn.solnero.androidpdfxunjie.TestPdfs.resetApp;
import static cn.solnero.androidpdfxunjie.TestPdfs.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The native-lib download dialog against a server on the loopback address.
 */
@RunWith(RobolectricTestRunner.class)
public class InitJniDialogTest {
    private static final String PATH = "/software/pdfapp/android/jnilib/v1_0/arm64-v8a/libmupdf_java.so";
    private final byte[] lib = new byte[300000];
    private HttpServer server;
    private AboutUsActivity activity;
    private InitJniDialog dialog;
    private File out;
    private final CountDownLatch half = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        resetApp();
        Field instance = HttpTaskRunner.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        new Random(9).nextBytes(lib);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals(PATH);
            exchange.sendResponseHeaders(found ? 200 : 404, found ? lib.length : -1);
            try (OutputStream body = exchange.getResponseBody()) {
                if (found) {
                    body.write(lib, 0, lib.length / 2);
                    body.flush();
                    half.await();
                    body.write(lib, lib.length / 2, lib.length / 2);
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        });
        server.start();
        HttpTaskRunner.host = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        out = new File(activity.getCacheDir(), "libmupdf_java.so");
    }

    @After
    public void tearDown() {
        HttpTaskRunner.host = null;
        half.countDown();
        server.stop(0);
    }

    private void show(String arc) throws Exception {
        assertEquals(PATH.replace("arm64-v8a", arc), new URL(NativeLibUrls.buildLibraryUrl(arc)).getPath());
        Bundle args = new Bundle();
        args.putString("action", "download_so");
        args.putString("arc", arc);
        args.putString("outPath", out.getPath());
        dialog = new InitJniDialog();
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "init_jni");
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void downloadsTheLibraryWithProgress() throws Exception {
        show("arm64-v8a");
        ProgressBar bar = dialog.getView().findViewById(R.id.progress);
        TextView percent = dialog.getView().findViewById(R.id.progress_txt);
        waitFor(() -> bar.getProgress() == 50);
        assertEquals("50 %", percent.getText().toString());
        half.countDown();
        waitFor(() -> !dialog.isAdded());
        // The screen under it takes the keyboard again.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        assertArrayEquals(lib, Files.readAllBytes(out.toPath()));
        assertEquals(100, bar.getProgress());
        assertEquals("100 %", percent.getText().toString());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aFailureShowsItsMessageAndFinishes() throws Exception {
        show("mips");
        waitFor(activity::isFinishing);
        assertEquals("Not Found", ShadowToast.getTextOfLatestToast());
        assertTrue(!dialog.isAdded());
    }
}
