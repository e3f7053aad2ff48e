package com.pspdfkit.document;

import android.net.Uri;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * A document's metadata as a caller sets it through PdfDocument, saved and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentMetadataTest {
    private static PdfDocument open(String title) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "metadata.pdf");
        if (title != null) {
            try (PDDocument document = new PDDocument()) {
                document.addPage(new PDPage());
                document.getDocumentInformation().setTitle(title);
                document.save(file);
            }
        }
        return PdfDocument.openDocument(RuntimeEnvironment.getApplication(), Uri.fromFile(file));
    }

    @Test
    public void standardCustomAndXmpValuesAreSavedWithTheDocument() throws Exception {
        PdfDocument document = open("旧标题");
        DocumentMetadata metadata = document.getDocumentMetadata();
        assertEquals("旧标题", metadata.getTitle());
        Calendar created = new GregorianCalendar(TimeZone.getTimeZone("GMT+8"));
        created.setTimeInMillis(1700000000000L);
        for (String key : new String[]{"Title", "Author", "Subject", "Keywords", "Creator", "Producer"}) {
            metadata.set(key, new PdfValue("新" + key));
        }
        metadata.set(DocumentMetadata.PDF_METADATA_CREATION_DATE, new PdfValue(DocumentMetadata.dateToPdfDate(created)));
        metadata.set("Reviewer", new PdfValue("王"));
        metadata.set("Pages", new PdfValue(3L));
        metadata.setInXmp(DocumentMetadata.XMP_DC_NAMESPACE, "source", DocumentMetadata.XMP_DC_NAMESPACE_PREFIX, "扫描件");
        assertTrue(metadata.isDirty());
        assertEquals("新Title", metadata.getTitle());

        assertTrue(document.saveIfModified());
        try (PDDocument saved = PDDocument.load(new File(RuntimeEnvironment.getApplication().getCacheDir(), "metadata.pdf"))) {
            PDDocumentInformation info = saved.getDocumentInformation();
            assertEquals("新Author", info.getAuthor());
            assertEquals("新Producer", info.getProducer());
            assertEquals(created.getTimeInMillis(), info.getCreationDate().getTimeInMillis());
            assertEquals("王", info.getCustomMetadataValue("Reviewer"));
            assertEquals(3, info.getCOSObject().getInt("Pages"));
        }
        DocumentMetadata reopened = open(null).getDocumentMetadata();
        assertEquals("新Keywords", reopened.getKeywords());
        assertEquals(created.getTimeInMillis(), DocumentMetadata.pdfDateToDate(reopened.getCreationDate()).getTimeInMillis());
        assertEquals(3L, reopened.get("Pages").getLong());
        assertEquals("扫描件", reopened.getFromXmp(DocumentMetadata.XMP_DC_NAMESPACE, "source").getString());
    }

    @Test
    public void aStandardKeyTakesOnlyAString() throws Exception {
        DocumentMetadata metadata = open("标题").getDocumentMetadata();
        try {
            metadata.set(DocumentMetadata.PDF_METADATA_TITLE, new PdfValue(5L));
            fail("a number taken as the title");
        } catch (IllegalArgumentException expected) {
            assertEquals("标题", metadata.getTitle());
        }
    }
}
