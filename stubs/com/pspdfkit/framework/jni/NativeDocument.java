/*
 * Stand-in for the viewer's native PDF engine (not rebuilt here): a document opened with Apache
 * PDFBox. Only the members the viewer calls.
 */
package com.pspdfkit.framework.jni;

import android.graphics.RectF;

import com.google.flatbuffers.FlatBufferBuilder;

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

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class NativeDocument {
    final PDDocument document;
    final PDFRenderer renderer;

    NativeDocument(PDDocument document) {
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

    public NativePage getPage(int pageIndex) {
        return new NativePage(this, pageIndex);
    }

    // Document editing, saving and sharing.

    /**
     * The version in the document's header or catalog, the later of the two.
     */
    /**
     * The title in the document's information dictionary, or null.
     */
    public synchronized String getTitle() {
        return document.getDocumentInformation().getTitle();
    }

    public synchronized NativePDFVersion getPDFVersion() {
        int version = Math.round(document.getVersion() * 10);
        return new NativePDFVersion((byte) (version / 10), (byte) (version % 10));
    }
}
