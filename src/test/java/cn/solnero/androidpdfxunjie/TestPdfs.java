package cn.solnero.androidpdfxunjie;

import android.os.Looper;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import cn.solnero.androidpdfxunjie.db.DatabaseManager;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import unnamed.AppInfo;
import unnamed.AppUtils;
import unnamed.ImageLoader;
import unnamed.Preferences;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * PDFs for the tests, waiting for the app's background work, and a fresh start of the app's
 * process-wide singletons, which outlive a test's application.
 */
public final class TestPdfs {

    public static void resetApp() throws Exception {
        AppInfo.initialized = false;
        for (Class<?> type : new Class<?>[]{Preferences.class, AppUtils.class, ImageLoader.class,
                DatabaseManager.class, Class.forName("cn.solnero.androidpdfxunjie.db.DatabaseHelper")}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Writes a PDF with one page per colour, each page filled with its colour; page i is
     * 200 + 100 * i points wide and 300 high.
     */
    public static File write(File file, Color... colors) throws Exception {
        file.getParentFile().mkdirs();
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < colors.length; i++) {
                PDPage page = new PDPage(new PDRectangle(200 + 100 * i, 300));
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.setNonStrokingColor(colors[i]);
                    content.addRect(0, 0, page.getMediaBox().getWidth(), page.getMediaBox().getHeight());
                    content.fill();
                }
            }
            document.save(file);
        }
        return file;
    }

    /**
     * Runs the main looper until the condition holds, while background threads finish their work.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
        }
    }
}
