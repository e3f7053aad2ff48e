/*
 * Stand-in for the viewer's native PDF engine (not rebuilt here): a document opened with Apache
 * PDFBox. Only the members the viewer calls.
 */
package com.pspdfkit.framework.jni;

import android.graphics.RectF;

import com.google.flatbuffers.FlatBufferBuilder;
import com.pspdfkit.datastructures.Range;

import java.nio.ByteBuffer;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDPageLabels;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.rendering.PageDrawer;
import org.apache.pdfbox.rendering.PageDrawerParameters;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.regex.Pattern;

public class NativeDocument {
    final PDDocument document;
    final PDFRenderer renderer;

    /**
     * A digest of the document's bytes as opened: the same at each opening of the same content.
     */
    private final String uid;

    NativeDocument(PDDocument document, String uid) {
        this.document = document;
        this.uid = uid;
        this.renderer = new PDFRenderer(document) {
            @Override
            protected PageDrawer createPageDrawer(PageDrawerParameters parameters) throws IOException {
                PageDrawer drawer = new PageDrawer(parameters) {
                    /**
                     * An annotation without an appearance is drawn from a copy given one, so that
                     * drawing leaves the document as it is.
                     */
                    @Override
                    public void showAnnotation(PDAnnotation annotation) throws IOException {
                        if (annotation.getAppearance() == null || annotation.getAppearance().getNormalAppearance() == null) {
                            annotation = PDAnnotation.createAnnotation(new COSDictionary(annotation.getCOSObject()));
                            NativeAnnotationManager.constructAppearance(annotation, NativeDocument.this.document);
                        }
                        super.showAnnotation(annotation);
                    }
                };
                drawer.setAnnotationFilter(getAnnotationsFilter());
                return drawer;
            }
        };
    }

    public static NativeDocument open(File file) throws IOException {
        try (InputStream stream = new FileInputStream(file)) {
            return new NativeDocument(PDDocument.load(file), digest(stream));
        }
    }

    public static NativeDocument open(InputStream stream) throws IOException {
        byte[] bytes = IOUtils.toByteArray(stream);
        return new NativeDocument(PDDocument.load(bytes), digest(new ByteArrayInputStream(bytes)));
    }

    static String digest(InputStream stream) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            for (int read = stream.read(buffer); read != -1; read = stream.read(buffer)) {
                digest.update(buffer, 0, read);
            }
            return new BigInteger(1, digest.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getUid() {
        return uid;
    }

    public synchronized int getPageCount() {
        return document.getNumberOfPages();
    }

    /**
     * The page's label, or null when the document gives none.
     */
    public synchronized String getPageLabel(int pageIndex) {
        try {
            PDPageLabels labels = document.getDocumentCatalog().getPageLabels();
            return labels == null ? null : labels.getLabelsByPageIndices()[pageIndex];
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized String getPageText(int pageIndex) {
        try {
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setStartPage(pageIndex + 1);
            stripper.setEndPage(pageIndex + 1);
            return stripper.getText(document);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * What the document's permission flags grant; all for an unencrypted document.
     */
    public synchronized EnumSet<NativeDocumentPermissions> getPermissions() {
        AccessPermission granted = document.getCurrentAccessPermission();
        EnumSet<NativeDocumentPermissions> permissions = EnumSet.noneOf(NativeDocumentPermissions.class);
        if (granted.canExtractContent()) {
            permissions.add(NativeDocumentPermissions.EXTRACT);
        }
        if (granted.canModifyAnnotations()) {
            permissions.add(NativeDocumentPermissions.ANNOTATIONS_AND_FORMS);
        }
        if (granted.canFillInForm()) {
            permissions.add(NativeDocumentPermissions.FILL_FORMS);
        }
        return permissions;
    }

    /**
     * The outline as the engine hands it: a flatbuffer whose root table lists the top-level entries
     * in its fourth field. An entry has its title in its third field, its own entries in its fourth
     * and, when it leads to a page, an action table in its eighth.
     */
    public synchronized ByteBuffer getOutline() {
        FlatBufferBuilder builder = new FlatBufferBuilder(256);
        PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();
        int entries = outlineEntries(builder, outline == null ? new ArrayList<PDOutlineItem>() : outline.children());
        builder.startTable(9);
        builder.addOffset(3, entries, 0);
        builder.finish(builder.endTable());
        return builder.dataBuffer();
    }

    private int outlineEntries(FlatBufferBuilder builder, Iterable<PDOutlineItem> items) {
        List<Integer> entries = new ArrayList<>();
        for (PDOutlineItem item : items) {
            int title = builder.createString(item.getTitle() == null ? "" : item.getTitle());
            int children = outlineEntries(builder, item.children());
            int pageIndex = -1;
            try {
                PDPage page = item.findDestinationPage(document);
                pageIndex = page == null ? -1 : document.getPages().indexOf(page);
            } catch (IOException e) {
                // An entry whose target cannot be read leads nowhere.
            }
            int action = pageIndex < 0 ? 0 : action(builder, pageIndex, null);
            builder.startTable(9);
            builder.addOffset(2, title, 0);
            builder.addOffset(3, children, 0);
            builder.addOffset(7, action, 0);
            entries.add(builder.endTable());
        }
        int[] offsets = new int[entries.size()];
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = entries.get(i);
        }
        return builder.createVectorOfTables(offsets);
    }

    /**
     * Where a link leads: a page, or a URI; null for other links.
     */
    LinkTarget linkTarget(PDAnnotation annotation) {
        if (!(annotation instanceof PDAnnotationLink)) {
            return null;
        }
        PDAnnotationLink link = (PDAnnotationLink) annotation;
        try {
            PDDestination destination = link.getDestination();
            if (destination == null && link.getAction() instanceof PDActionGoTo) {
                destination = ((PDActionGoTo) link.getAction()).getDestination();
            }
            if (destination instanceof PDNamedDestination) {
                destination = document.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) destination);
            }
            if (destination instanceof PDPageDestination) {
                PDPageDestination pageDestination = (PDPageDestination) destination;
                return new LinkTarget(pageDestination.getPage() != null
                        ? document.getPages().indexOf(pageDestination.getPage()) : pageDestination.getPageNumber(), null);
            } else if (link.getAction() instanceof PDActionURI) {
                return new LinkTarget(-1, ((PDActionURI) link.getAction()).getURI());
            }
        } catch (IOException e) {
            // A link whose destination cannot be read leads nowhere.
        }
        return null;
    }

    static final class LinkTarget {
        final int pageIndex;
        final String uri;

        LinkTarget(int pageIndex, String uri) {
            this.pageIndex = pageIndex;
            this.uri = uri;
        }
    }

    /**
     * An action table: kind (1 go to a page, 6 open a URI) and union type in its first fields, the
     * payload table (the page, or the URI) in its fourth.
     */
    static int action(FlatBufferBuilder builder, int pageIndex, String uri) {
        byte kind;
        int payload;
        if (uri != null) {
            int text = builder.createString(uri);
            builder.startTable(1);
            builder.addOffset(0, text, 0);
            payload = builder.endTable();
            kind = 6;
        } else {
            builder.startTable(1);
            builder.addLong(0, pageIndex, 0L);
            payload = builder.endTable();
            kind = 1;
        }
        builder.startTable(5);
        builder.addOffset(3, payload, 0);
        builder.addShort(0, kind, 0);
        builder.addByte(2, kind, 0);
        return builder.endTable();
    }

    // Annotations and saving.

    private NativeAnnotationManager annotationManager;
    /**
     * Whether the document was changed since it was opened or saved.
     */
    boolean modified;

    public synchronized NativeAnnotationManager getAnnotationManager() {
        if (annotationManager == null) {
            annotationManager = new NativeAnnotationManager(this);
        }
        return annotationManager;
    }

    public synchronized String getTitle() {
        return document.getDocumentInformation().getTitle();
    }

    /**
     * The document information's string entries by key.
     */
    public synchronized java.util.Map<String, String> getMetadata() {
        java.util.Map<String, String> metadata = new java.util.HashMap<>();
        org.apache.pdfbox.pdmodel.PDDocumentInformation info = document.getDocumentInformation();
        for (String key : info.getMetadataKeys()) {
            if (info.getCustomMetadataValue(key) != null) {
                metadata.put(key, info.getCustomMetadataValue(key));
            }
        }
        return metadata;
    }

    private NativeFormManager formManager;

    public synchronized NativeFormManager getFormManager() {
        if (formManager == null) {
            formManager = new NativeFormManager(this);
        }
        return formManager;
    }

    public synchronized boolean isModified() {
        return modified;
    }

    /**
     * Writes the document to the file, through a file beside it that then takes its place.
     */
    public synchronized void save(File file) throws IOException {
        File written = new File(file.getPath() + ".saving");
        document.save(written);
        if (!written.renameTo(file)) {
            written.delete();
            throw new IOException("Cannot write " + file);
        }
        modified = false;
    }

    // Text search: the page's text as getPageText gives it, each character with its box, matched
    // by the unicode service that the platform hands over.

    private static NativeUnicodeService unicodeService;
    private int textPageIndex = -1;
    private String pageText;
    private final List<RectF> textBoxes = new ArrayList<>();

    public static void setUnicodeService(NativeUnicodeService service) {
        unicodeService = service;
    }

    /**
     * Where the query, taken literally, is in the page's text.
     */
    public synchronized List<Range> searchPageText(int pageIndex, String query, EnumSet<NativeCompareOptionsFlags> options) {
        return unicodeService.regexSearch(readText(pageIndex), Pattern.quote(query), options);
    }

    /**
     * The boxes in PDF points (top above bottom) of the page text's characters in the range, one
     * for each line that it covers.
     */
    public synchronized List<RectF> getTextRects(int pageIndex, Range range) {
        readText(pageIndex);
        List<RectF> rects = new ArrayList<>();
        RectF line = null;
        for (int i = range.getStartPosition(); i < range.getEndPosition() && i < textBoxes.size(); i++) {
            RectF box = textBoxes.get(i);
            if (box == null) {
                continue;
            }
            if (line != null && box.centerY() < line.top && box.centerY() > line.bottom) {
                line.set(Math.min(line.left, box.left), Math.max(line.top, box.top), Math.max(line.right, box.right), Math.min(line.bottom, box.bottom));
            } else {
                line = new RectF(box);
                rects.add(line);
            }
        }
        return rects;
    }

    /**
     * The index in the page's text of the character whose box holds the point (PDF points); -1
     * where none does.
     */
    public synchronized int getCharIndexAt(int pageIndex, float x, float y) {
        readText(pageIndex);
        for (int i = 0; i < textBoxes.size(); i++) {
            RectF box = textBoxes.get(i);
            if (box != null && x >= box.left && x <= box.right && y <= box.top && y >= box.bottom) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The page text's lines from the first character inside the rect (PDF points) to the last, as
     * getTextRects gives them.
     */
    public synchronized List<RectF> getTextRects(int pageIndex, RectF rect) {
        readText(pageIndex);
        RectF bounds = new RectF(rect);
        bounds.sort();
        int first = -1;
        int last = -1;
        for (int i = 0; i < textBoxes.size(); i++) {
            RectF box = textBoxes.get(i) == null ? null : new RectF(textBoxes.get(i));
            if (box != null) {
                box.sort();
                if (RectF.intersects(box, bounds)) {
                    first = first < 0 ? i : first;
                    last = i;
                }
            }
        }
        return first < 0 ? new ArrayList<RectF>() : getTextRects(pageIndex, new Range(first, last + 1 - first));
    }

    private String readText(int pageIndex) {
        if (pageIndex == textPageIndex) {
            return pageText;
        }
        final StringWriter text = new StringWriter();
        final float height = getPage(pageIndex).getBox(NativePDFBoxType.CROPBOX).height();
        textBoxes.clear();
        try {
            PDFTextStripper stripper = new PDFTextStripper() {
                @Override
                protected void writeString(String string, List<TextPosition> positions) throws IOException {
                    while (textBoxes.size() < text.getBuffer().length()) {
                        textBoxes.add(null);
                    }
                    super.writeString(string, positions);
                    // A run's characters share its positions in order, however many each gives.
                    for (int i = 0; i < string.length(); i++) {
                        TextPosition p = positions.isEmpty() ? null : positions.get(i * positions.size() / string.length());
                        textBoxes.add(p == null ? null : new RectF(p.getX(), height - p.getY() + p.getHeight(), p.getX() + p.getWidth(), height - p.getY()));
                    }
                }
            };
            stripper.setStartPage(pageIndex + 1);
            stripper.setEndPage(pageIndex + 1);
            stripper.writeText(document, text);
        } catch (IOException e) {
            textBoxes.clear();
            return "";
        }
        textPageIndex = pageIndex;
        pageText = text.toString();
        return pageText;
    }

    public NativePage getPage(int pageIndex) {
        return new NativePage(this, pageIndex);
    }

    // Document editing, saving and sharing.

    /**
     * The version in the document's header or catalog, the later of the two.
     */
    public synchronized NativePDFVersion getPDFVersion() {
        int version = Math.round(document.getVersion() * 10);
        return new NativePDFVersion((byte) (version / 10), (byte) (version % 10));
    }
}
