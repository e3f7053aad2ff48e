package com.pspdfkit.document.datastore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pspdfkit.document.DocumentSource;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.providers.WritableDataProvider;
import com.pspdfkit.framework.LoadedDocument;
import com.pspdfkit.framework.SdkGlobals;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Per-document values kept in the data store file, as a caller of the store uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentDataStoreTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        SdkGlobals.initContext(context);
        restart();
    }

    /** A new process: no store open, the default path not fixed yet. */
    private static void restart() throws Exception {
        Field instance = DocumentDataStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DocumentDataStore.setDatastorePath(null);
    }

    private static List<String> uids(DocumentDataStore store) {
        List<String> uids = new ArrayList<>();
        for (DocumentDataStore.DocumentUid uid : store.getDocumentUids()) {
            uids.add(uid.documentUid);
        }
        return uids;
    }

    @Test
    public void valuesKeptAcrossRestartListedClearedAndCopied() throws Exception {
        DocumentDataStore store = DocumentDataStore.getInstance();
        assertEquals(new File(context.getFilesDir(), "pspdfkit_data.db").getAbsolutePath(), store.getCurrentDatastorePath());
        DocumentData data = store.getDataForDocument("doc-a");
        data.putInt("page", 7);
        data.putFloat("zoom", 1.25f);
        data.putString("title", "年度报告");
        data.putIntList("marks", Arrays.asList(1, 5, 9));
        data.putFloatList("scales", Arrays.asList(0.5f, 2.2f));
        data.putStringList("tags", Arrays.asList("红", "b c"));
        store.getDataForDocument("doc-b").putString("note", "第二份");

        restart();
        store = DocumentDataStore.getInstance();
        data = store.getDataForDocument("doc-a");
        assertEquals(Arrays.asList("marks", "page", "scales", "tags", "title", "zoom"), data.getKeys());
        assertEquals(7, data.getInt("page"));
        assertEquals(1.25f, data.getFloat("zoom"), 0f);
        assertEquals("年度报告", data.getString("title"));
        assertEquals(Arrays.asList(1, 5, 9), data.getIntList("marks"));
        assertEquals(Arrays.asList(0.5f, 2.2f), data.getFloatList("scales"));
        assertEquals(Arrays.asList("红", "b c"), data.getStringList("tags"));
        assertEquals(Arrays.asList("doc-a", "doc-b"), uids(store));
        assertTrue(store.getLastUpdatedTimestamp() > 0);

        store.clearValues("doc-a");
        assertEquals(-1, store.getDataForDocument("doc-a").getInt("page", -1));
        assertEquals(Arrays.asList("doc-b"), uids(store));

        File copy = new File(context.getFilesDir(), "copy.db");
        try (OutputStream out = new FileOutputStream(copy)) {
            out.write("an older file".getBytes("UTF-8"));
        }
        store.copyToFile(copy.getPath());
        ByteArrayOutputStream provided = new ByteArrayOutputStream();
        store.copyToDataProvider(new WritableDataProvider() {
            @Override
            public InputStream openStream(Context context) {
                return new ByteArrayInputStream(provided.toByteArray());
            }

            @Override
            public OutputStream openOutputStream() {
                provided.reset();
                return provided;
            }
        });
        File providedCopy = new File(context.getFilesDir(), "provided.db");
        try (OutputStream out = new FileOutputStream(providedCopy)) {
            provided.writeTo(out);
        }
        for (File file : new File[]{copy, providedCopy}) {
            DocumentDataStore.setDatastorePath(file.getPath());
            DocumentDataStore copied = DocumentDataStore.getInstance();
            assertEquals(Arrays.asList("doc-b"), uids(copied));
            assertEquals("第二份", copied.getDataForDocument("doc-b").getString("note"));
        }
    }

    @Test
    public void aFileReopenedUnchangedFindsItsValuesAndOneChangedDoesNot() throws Exception {
        File file = new File(context.getFilesDir(), "kept.pdf");
        writePdf(file, 1);
        DocumentDataStore.getInstance().getDataForDocument(opened(file)).putInt("page", 3);

        restart();
        assertEquals(3, DocumentDataStore.getInstance().getDataForDocument(opened(file)).getInt("page", -1));
        writePdf(file, 2);
        assertEquals(-1, DocumentDataStore.getInstance().getDataForDocument(opened(file)).getInt("page", -1));
    }

    private static void writePdf(File file, int pages) throws Exception {
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                document.addPage(new PDPage());
            }
            document.save(file);
        }
    }

    /**
     * The file opened as the viewer opens it.
     */
    private static PdfDocument opened(File file) throws Exception {
        return LoadedDocument.create(Collections.singletonList(new DocumentSource(Uri.fromFile(file), null, null))).getDocument();
    }

    @Test
    public void pruneDropsDocumentsUnusedForDaysThenOverTheSizeAndMissingKeysReadAsDefaults() throws Exception {
        DocumentDataStore store = DocumentDataStore.getInstance();
        store.clear();
        store.getDataForDocument("old").putInt("page", 1);
        store.getDataForDocument("recent").putInt("page", 2);
        long tenDaysAgo = System.currentTimeMillis() - 10L * 24 * 60 * 60 * 1000;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(store.getCurrentDatastorePath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("UPDATE documents SET last_accessed = ? WHERE uid = ?", new Object[]{tenDaysAgo, "old"});
        db.close();
        assertEquals(tenDaysAgo, store.getDocumentUids().get(0).lastAccessed);

        store.prune(5, 1);
        assertEquals(Arrays.asList("recent"), uids(store));
        store.prune(5, 0);
        assertEquals(new ArrayList<String>(), uids(store));

        DocumentData data = store.getDataForDocument("recent");
        data.putString("title", "7");
        assertEquals(3, data.getInt("page", 3));
        assertEquals(3, data.getInt("title", 3));
        assertEquals(0f, data.getFloat("zoom"), 0f);
        assertNull(data.getString("missing"));
        assertNull(data.getIntList("title"));
    }
}
