/*
 * Stand-in for the viewer's native PDF engine (not rebuilt here): a document opened with Apache
 * PDFBox. Only the members the viewer calls.
 */
package com.pspdfkit.framework.jni;

import android.graphics.RectF;

import com.google.flatbuffers.FlatBufferBuilder;
import com.pspdfkit.datastructures.Range;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDPageLabels;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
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
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.regex.Pattern;

public class NativeDocument {
    final PDDocument document;
    final PDFRenderer renderer;

    private NativeDocument(PDDocument document) {
        this.document = document;
        this.renderer = new PDFRenderer(document);
    }

    public static NativeDocument open(File file) throws IOException {
        return new NativeDocument(PDDocument.load(file));
    }

    public static NativeDocument open(InputStream stream) throws IOException {
        return new NativeDocument(PDDocument.load(stream));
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

    public synchronized List<String> getOutlineTitles() {
        List<String> titles = new ArrayList<>();
        PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();
        if (outline != null) {
            addTitles(outline.children(), titles);
        }
        return titles;
    }

    private static void addTitles(Iterable<PDOutlineItem> items, List<String> titles) {
        for (PDOutlineItem item : items) {
            titles.add(item.getTitle());
            addTitles(item.children(), titles);
        }
    }

    /**
     * The page's links that lead to a page or open a URI.
     */
    public synchronized List<NativeLinkAnnotation> getLinkAnnotations(int pageIndex) {
        List<NativeLinkAnnotation> links = new ArrayList<>();
        try {
            for (PDAnnotation annotation : document.getPage(pageIndex).getAnnotations()) {
                if (!(annotation instanceof PDAnnotationLink)) {
                    continue;
                }
                PDAnnotationLink link = (PDAnnotationLink) annotation;
                PDRectangle box = link.getRectangle();
                RectF bounds = new RectF(box.getLowerLeftX(), box.getUpperRightY(), box.getUpperRightX(), box.getLowerLeftY());
                PDDestination destination = link.getDestination();
                if (destination == null && link.getAction() instanceof PDActionGoTo) {
                    destination = ((PDActionGoTo) link.getAction()).getDestination();
                }
                if (destination instanceof PDNamedDestination) {
                    destination = document.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) destination);
                }
                if (destination instanceof PDPageDestination) {
                    PDPageDestination pageDestination = (PDPageDestination) destination;
                    int target = pageDestination.getPage() != null
                            ? document.getPages().indexOf(pageDestination.getPage()) : pageDestination.getPageNumber();
                    links.add(new NativeLinkAnnotation(bounds, action(target, null)));
                } else if (link.getAction() instanceof PDActionURI) {
                    links.add(new NativeLinkAnnotation(bounds, action(-1, ((PDActionURI) link.getAction()).getURI())));
                }
            }
        } catch (IOException e) {
            // A page whose annotations cannot be read has no links.
        }
        return links;
    }

    /**
     * An action table: kind (1 go to a page, 6 open a URI) and union type in its first fields, the
     * payload table (the page, or the URI) in its fourth.
     */
    private static ByteBuffer action(int pageIndex, String uri) {
        FlatBufferBuilder builder = new FlatBufferBuilder(64);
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
        builder.finish(builder.endTable());
        return builder.dataBuffer();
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
}
