package cn.solnero.androidpdfxunjie.ui.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;

import com.pspdfkit.ui.PdfActivityMenuManager;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static cn.solnero.androidpdfxunjie.TestPdfs.resetApp;
import static cn.solnero.androidpdfxunjie.TestPdfs.waitFor;
import static cn.solnero.androidpdfxunjie.TestPdfs.write;
import static cn.solnero.androidpdfxunjie.ui.activity.ChangePDFActivityTest.openAndShow;
import static cn.solnero.androidpdfxunjie.ui.activity.PageGridTest.selectMenuItem;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The viewer's share menu: sharing through the document sharing provider, and printing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareAndPrintTest.RecordingPrintManager.class)
public class ShareAndPrintTest {
    private static final java.awt.Color[] COLORS = {java.awt.Color.RED, java.awt.Color.GREEN, java.awt.Color.BLUE};

    /**
     * The platform's print service, as far as it takes the job: its name and adapter.
     */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        static String jobName;
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobName = printJobName;
            adapter = documentAdapter;
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        resetApp();
        RecordingPrintManager.adapter = null;
    }

    private static File pdf(String name) throws Exception {
        return write(new File(Environment.getExternalStorageDirectory(), name), COLORS);
    }

    /**
     * Picks the item of the share menu and accepts the dialog that it opens, with or without the
     * annotations.
     */
    private static void shareMenu(ChangePDFActivity activity, int item, boolean annotations) {
        selectMenuItem(activity, PdfActivityMenuManager.MENU_OPTION_SHARE);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, item, item);
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) options.findViewById(com.pspdfkit.R.id.pspdf__include_annotations)).setChecked(annotations);
        options.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The activity that the viewer started with the action, once it is started.
     */
    private static Intent started(ChangePDFActivity activity, String action) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent started; found[0] == null && (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                found[0] = action.equals(started.getAction()) ? started : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * What the receiving app reads from the uri.
     */
    private static byte[] received(ChangePDFActivity activity, Uri uri) throws Exception {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            for (int read; (read = in.read()) != -1; ) {
                received.write(read);
            }
        }
        return received.toByteArray();
    }

    @Test
    public void sharingSendsTheDocumentThroughTheProvider() throws Exception {
        File file = pdf("shared.pdf");
        ChangePDFActivity activity = openAndShow(file);
        shareMenu(activity, 1, true);
        Intent send = started(activity, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());

        assertArrayEquals(Files.readAllBytes(file.toPath()), received(activity, uri));
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("shared.pdf", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
    }

    /**
     * What the print adapter reports to the spooler.
     */
    private static final class Spooler {
        final List<String> events = new ArrayList<>();
        final PrintDocumentAdapter.LayoutResultCallback layout = new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                events.add("layout " + info.getName() + " " + info.getPageCount());
            }

            @Override
            public void onLayoutCancelled() {
                events.add("layout cancelled");
            }
        };
        final PrintDocumentAdapter.WriteResultCallback write = new PrintDocumentAdapter.WriteResultCallback() {
            @Override
            public void onWriteFinished(PageRange[] pages) {
                events.add("written");
            }

            @Override
            public void onWriteFailed(CharSequence error) {
                events.add("write failed");
            }

            @Override
            public void onWriteCancelled() {
                events.add("write cancelled");
            }
        };
    }

    @Test
    public void printingWritesEveryPageOnThePaperAndStopsWhenCancelled() throws Exception {
        ChangePDFActivity activity = openAndShow(pdf("printed.pdf"));
        shareMenu(activity, 0, true);
        assertEquals("printed", RecordingPrintManager.jobName);
        PrintDocumentAdapter adapter = RecordingPrintManager.adapter;

        // The spooler's part: a layout for A4 paper, then all pages written to its file.
        Spooler spooler = new Spooler();
        PrintAttributes a4 = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("r", "r", 300, 300))
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        adapter.onStart();
        adapter.onLayout(null, a4, new CancellationSignal(), spooler.layout, new Bundle());
        File output = new File(activity.getCacheDir(), "spooled.pdf");
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(output, ParcelFileDescriptor.MODE_READ_WRITE
                | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
        adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, descriptor, new CancellationSignal(), spooler.write);
        waitFor(() -> spooler.events.size() == 2);
        descriptor.close();
        assertEquals("[layout printed.pdf 3, written]", spooler.events.toString());
        try (PDDocument printed = PDDocument.load(output)) {
            assertEquals(3, printed.getNumberOfPages());
            // 8.27 x 11.69 inches.
            assertEquals(595, printed.getPage(2).getMediaBox().getWidth(), 0.5);
            assertEquals(841, printed.getPage(2).getMediaBox().getHeight(), 0.5);
        }

        // A cancelled layout or write reports only that.
        CancellationSignal cancelled = new CancellationSignal();
        cancelled.cancel();
        adapter.onLayout(a4, a4, cancelled, spooler.layout, new Bundle());
        CancellationSignal writing = new CancellationSignal();
        adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, ParcelFileDescriptor.open(output, ParcelFileDescriptor.MODE_READ_WRITE),
                writing, spooler.write);
        writing.cancel();
        Thread.sleep(1000);
        assertEquals("[layout printed.pdf 3, written, layout cancelled, write cancelled]", spooler.events.toString());
        adapter.onFinish();
    }

    /**
     * A PDF whose first page has a note.
     */
    private static File annotated(String name) throws Exception {
        File file = pdf(name);
        try (PDDocument document = PDDocument.load(file)) {
            PDAnnotationText note = new PDAnnotationText();
            note.setRectangle(new PDRectangle(20, 20, 40, 40));
            document.getPage(0).getAnnotations().add(note);
            document.save(file);
        }
        return file;
    }

    @Test
    public void sharingWithAnAppThatTakesPdfsLeavesTheAnnotationsOutWhenAsked() throws Exception {
        File file = annotated("annotated.pdf");
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Attach");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(mail);
        IntentFilter takesPdfs = new IntentFilter(Intent.ACTION_SEND);
        takesPdfs.addDataType("application/pdf");
        packages.addIntentFilterForActivity(mail, takesPdfs);
        ChangePDFActivity activity = openAndShow(file);
        // Print, share, and the app.
        shareMenu(activity, 2, false);
        Intent send = started(activity, Intent.ACTION_SEND);
        assertEquals(mail, send.getComponent());
        try (PDDocument shared = PDDocument.load(received(activity, (Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)))) {
            assertEquals(3, shared.getNumberOfPages());
            assertTrue(shared.getPage(0).getAnnotations().isEmpty());
        }
    }

    @Test
    public void printingWithoutAnnotationsLaysOutAProcessedCopy() throws Exception {
        ChangePDFActivity activity = openAndShow(annotated("notes.pdf"));
        shareMenu(activity, 0, false);
        Spooler spooler = new Spooler();
        RecordingPrintManager.adapter.onLayout(null, new PrintAttributes.Builder().build(), new CancellationSignal(),
                spooler.layout, new Bundle());
        waitFor(() -> spooler.events.size() == 1);
        assertEquals("[layout notes.pdf 3]", spooler.events.toString());
        try (PDDocument copy = PDDocument.load(new File(activity.getCacheDir(), "print/notes.pdf"))) {
            assertTrue(copy.getPage(0).getAnnotations().isEmpty());
        }
        // Without a paper size the pages are A4.
        File output = new File(activity.getCacheDir(), "spooled.pdf");
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(output, ParcelFileDescriptor.MODE_READ_WRITE
                | ParcelFileDescriptor.MODE_CREATE)) {
            RecordingPrintManager.adapter.onWrite(new PageRange[]{new PageRange(0, 0)}, descriptor, new CancellationSignal(), spooler.write);
            waitFor(() -> spooler.events.size() == 2);
        }
        try (PDDocument printed = PDDocument.load(output)) {
            assertEquals(1, printed.getNumberOfPages());
            assertEquals(842, printed.getPage(0).getMediaBox().getHeight(), 0.5);
        }
    }
}
