/*
 * Stand-in for the native engine's document editor: a copy of the document whose pages the
 * editor moves, turns, removes, duplicates and adds to, rendered and written by Apache PDFBox.
 */
package com.pspdfkit.framework.jni;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.pspdfkit.utils.Size;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageTree;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class NativeDocumentEditor {
    /**
     * The edited pages; the document itself stays as it is until one is written.
     */
    private final NativeDocument document;

    public NativeDocumentEditor(NativeDocument source) {
        // A copy of the whole document, so that its outline, information and forms are written
        // with the edited pages.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            synchronized (source) {
                source.document.save(bytes);
            }
            this.document = new NativeDocument(PDDocument.load(bytes.toByteArray()),
                    NativeDocument.digest(new ByteArrayInputStream(bytes.toByteArray())));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot copy the document", e);
        }
    }

    public int getPageCount() {
        return document.getPageCount();
    }

    public Size getRotatedPageSize(int pageIndex) {
        RectF box = document.getPage(pageIndex).getBox(NativePDFBoxType.CROPBOX);
        return new Size(box.width(), box.height());
    }

    public void render(int pageIndex, Bitmap bitmap, NativePageRenderingConfig config) {
        document.getPage(pageIndex).renderPage(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), config);
    }

    /**
     * Turns the pages clockwise by the degrees, a multiple of 90.
     */
    public void rotatePages(Set<Integer> pageIndices, int degrees) {
        synchronized (document) {
            for (PDPage page : pagesAt(pageIndices)) {
                page.setRotation(((page.getRotation() + degrees) % 360 + 360) % 360);
            }
        }
    }

    public void removePages(Set<Integer> pageIndices) {
        synchronized (document) {
            for (PDPage page : pagesAt(pageIndices)) {
                document.document.getPages().remove(page);
            }
        }
    }

    /**
     * Puts a copy of each page right after it.
     */
    public void duplicatePages(Set<Integer> pageIndices) {
        synchronized (document) {
            PDPageTree pages = document.document.getPages();
            for (PDPage page : pagesAt(pageIndices)) {
                PDPage copy = importPage(document.document, page);
                pages.remove(copy);
                pages.insertAfter(copy, page);
            }
        }
    }

    /**
     * Takes the page out and puts it back so that it has the new index.
     */
    public void movePage(int fromIndex, int toIndex) {
        synchronized (document) {
            PDPageTree pages = document.document.getPages();
            PDPage page = pages.get(fromIndex);
            pages.remove(page);
            insert(page, toIndex);
        }
    }

    /**
     * Adds a blank page of the size in points at the index.
     */
    public void addPage(int pageIndex, float width, float height) {
        synchronized (document) {
            insert(new PDPage(new PDRectangle(width, height)), pageIndex);
        }
    }

    public boolean writeToFilePath(String path, NativeDocumentSaveOptions options) {
        synchronized (document) {
            return write(document.document, path, options);
        }
    }

    public boolean exportPagesToFilePath(Set<Integer> pageIndices, String path, NativeDocumentSaveOptions options) {
        synchronized (document) {
            try (PDDocument export = new PDDocument()) {
                export.setVersion(document.document.getVersion());
                for (PDPage page : pagesAt(pageIndices)) {
                    importPage(export, page);
                }
                return write(export, path, options);
            } catch (IOException e) {
                return false;
            }
        }
    }

    /**
     * Appends a copy of the page, its resources too where the page inherits them.
     */
    private static PDPage importPage(PDDocument into, PDPage page) {
        try {
            PDPage copy = into.importPage(page);
            copy.setResources(page.getResources());
            return copy;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the page's content", e);
        }
    }

    private void insert(PDPage page, int pageIndex) {
        PDPageTree pages = document.document.getPages();
        if (pageIndex >= pages.getCount()) {
            pages.add(page);
        } else {
            pages.insertBefore(page, pages.get(pageIndex));
        }
    }

    private List<PDPage> pagesAt(Set<Integer> pageIndices) {
        List<PDPage> pages = new ArrayList<>();
        for (int pageIndex : new TreeSet<>(pageIndices)) {
            pages.add(document.document.getPage(pageIndex));
        }
        return pages;
    }

    private static boolean write(PDDocument pdf, String path, NativeDocumentSaveOptions options) {
        try {
            NativeDocumentSecurityOptions security = options.securityOptions;
            if (security != null) {
                AccessPermission permission = new AccessPermission();
                permission.setCanExtractContent(security.permissions.contains(NativeDocumentPermissions.EXTRACT));
                permission.setCanModifyAnnotations(security.permissions.contains(NativeDocumentPermissions.ANNOTATIONS_AND_FORMS));
                permission.setCanFillInForm(security.permissions.contains(NativeDocumentPermissions.FILL_FORMS));
                StandardProtectionPolicy policy = new StandardProtectionPolicy(security.ownerPassword, security.userPassword, permission);
                policy.setEncryptionKeyLength(security.keyLength);
                pdf.setVersion(security.pdfVersion.getMajorVersion() + security.pdfVersion.getMinorVersion() / 10f);
                pdf.protect(policy);
            }
            pdf.save(new File(path));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
