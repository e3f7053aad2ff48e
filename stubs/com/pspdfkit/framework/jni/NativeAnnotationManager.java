/*
 * Stand-in for the native engine's annotation manager (not rebuilt here): a document's annotations
 * read and written with Apache PDFBox. Their properties travel as the engine hands and takes them,
 * a properties table (MainTable): written here with the flatbuffers library, read with MainTable.
 */
package com.pspdfkit.framework.jni;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.google.flatbuffers.FlatBufferBuilder;
import com.pspdfkit.framework.FloatPairStruct;
import com.pspdfkit.framework.FloatPairTable;
import com.pspdfkit.framework.FloatTripleTable;
import com.pspdfkit.framework.MainTable;
import com.pspdfkit.framework.RectFloatsTable;
import com.pspdfkit.framework.UintStruct;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NativeAnnotationManager {
    /**
     * The PDF subtype of each NativeAnnotationType, in its order.
     */
    private static final String[] SUBTYPES = {"Link", "Text", "Highlight", "StrikeOut", "Underline", "Squiggly",
            "Stamp", "FreeText", "Ink", "Square", "Circle", "Line", "Widget", "Screen", "Sound", "Polygon",
            "PolyLine", "RichMedia", "FileAttachment", "Caret"};
    /**
     * The PDF names of the line end types, in LineEndType's order.
     */
    private static final List<String> LINE_ENDS = Arrays.asList("None", "Square", "Circle", "Diamond", "OpenArrow",
            "ClosedArrow", "Butt", "ROpenArrow", "RClosedArrow", "Slash");
    private static final Pattern TEXT_COLOR = Pattern.compile("([\\d.]+)\\s+([\\d.]+)\\s+([\\d.]+)\\s+rg");
    private static final Pattern TEXT_SIZE = Pattern.compile("([\\d.]+)\\s+Tf");

    private final NativeDocument document;
    private final Map<COSDictionary, Long> ids = new IdentityHashMap<>();
    /**
     * Annotations created and not yet written: they are put on their page with their first
     * properties.
     */
    private final Map<Long, NativeAnnotationType> created = new HashMap<>();
    private long nextId = 1;

    NativeAnnotationManager(NativeDocument document) {
        this.document = document;
    }

    /**
     * The page's annotations, in their order on the page.
     */
    public List<NativeAnnotation> getAnnotations(int pageIndex) {
        synchronized (document) {
            List<NativeAnnotation> annotations = new ArrayList<>();
            for (PDAnnotation annotation : pageAnnotations(pageIndex)) {
                if (typeOf(annotation) != null) {
                    annotations.add(new NativeAnnotation(idOf(annotation), pageIndex));
                }
            }
            return annotations;
        }
    }

    public NativeAnnotationType getType(NativeAnnotation annotation) {
        synchronized (document) {
            PDAnnotation found = find(annotation);
            return found == null ? created.get(annotation.getAnnotationID()) : typeOf(found);
        }
    }

    /**
     * A new annotation of the type on the page; it is written to the page with its properties.
     */
    public NativeAnnotation createAnnotation(int pageIndex, NativeAnnotationType type) {
        synchronized (document) {
            long id = nextId++;
            created.put(id, type);
            return new NativeAnnotation(id, pageIndex);
        }
    }

    public void removeAnnotation(NativeAnnotation annotation) {
        synchronized (document) {
            PDAnnotation found = find(annotation);
            if (found != null) {
                List<PDAnnotation> annotations = pageAnnotations(annotation.getAbsolutePageIndex());
                annotations.remove(found);
                document.document.getPage(annotation.getAbsolutePageIndex()).setAnnotations(annotations);
                document.modified = true;
            }
            created.remove(annotation.getAnnotationID());
        }
    }

    long idOf(PDAnnotation annotation) {
        Long id = ids.get(annotation.getCOSObject());
        if (id == null) {
            id = nextId++;
            ids.put(annotation.getCOSObject(), id);
        }
        return id;
    }

    static NativeAnnotationType typeOf(PDAnnotation annotation) {
        int index = Arrays.asList(SUBTYPES).indexOf(annotation.getSubtype());
        return index < 0 ? null : NativeAnnotationType.values()[index];
    }

    private List<PDAnnotation> pageAnnotations(int pageIndex) {
        try {
            return document.document.getPage(pageIndex).getAnnotations();
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    private PDAnnotation find(NativeAnnotation annotation) {
        for (PDAnnotation candidate : pageAnnotations(annotation.getAbsolutePageIndex())) {
            if (ids.get(candidate.getCOSObject()) != null && ids.get(candidate.getCOSObject()) == annotation.getAnnotationID()) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * The annotation's properties table: its type, flags, bounds, geometry, colours, border, texts,
     * line ends and a link's action.
     */
    public byte[] getProperties(NativeAnnotation annotation) {
        synchronized (document) {
            PDAnnotation found = find(annotation);
            if (found == null) {
                return null;
            }
            COSDictionary dictionary = found.getCOSObject();
            NativeAnnotationType type = typeOf(found);
            FlatBufferBuilder builder = new FlatBufferBuilder(256);
            int rects = 0;
            COSArray quads = array(dictionary, "QuadPoints");
            if (quads != null) {
                int count = quads.size() / 8;
                builder.startVector(16, count, 4);
                for (int i = count - 1; i >= 0; i--) {
                    float[] quad = floats(quads, i * 8, 8);
                    RectF rect = new RectF(Math.min(quad[0], quad[4]), Math.max(quad[1], quad[3]), Math.max(quad[2], quad[6]), Math.min(quad[5], quad[7]));
                    putRect(builder, rect);
                }
                rects = builder.endVector();
            }
            COSArray pointArray = array(dictionary, type == NativeAnnotationType.LINE ? "L" : "Vertices");
            int points = pointArray == null ? 0 : points(builder, floats(pointArray, 0, pointArray.size()), 8);
            int lines = 0;
            COSArray inkList = array(dictionary, "InkList");
            if (inkList != null) {
                int[] tables = new int[inkList.size()];
                for (int i = 0; i < tables.length; i++) {
                    COSArray line = (COSArray) inkList.getObject(i);
                    int linePoints = points(builder, floats(line, 0, line.size()), 12);
                    builder.startTable(1);
                    builder.addOffset(0, linePoints, 0);
                    tables[i] = builder.endTable();
                }
                builder.startVector(4, tables.length, 4);
                for (int i = tables.length - 1; i >= 0; i--) {
                    builder.addOffset(tables[i]);
                }
                lines = builder.endVector();
            }
            int action = 0;
            if (type == NativeAnnotationType.LINK) {
                NativeDocument.LinkTarget target = document.linkTarget(found);
                action = target == null ? 0 : NativeDocument.action(builder, target.pageIndex, target.uri);
            }
            int name = string(builder, found.getAnnotationName());
            COSBase border = dictionary.getDictionaryObject(COSName.BS);
            COSArray dashes = border instanceof COSDictionary ? array((COSDictionary) border, "D") : null;
            int dashArray = 0;
            if (dashes != null) {
                builder.startVector(4, dashes.size(), 4);
                for (int i = dashes.size() - 1; i >= 0; i--) {
                    builder.addInt(Math.round(((COSNumber) dashes.getObject(i)).floatValue()));
                }
                dashArray = builder.endVector();
            }
            int contents = string(builder, found.getContents());
            COSArray ends = array(dictionary, "LE");
            int lineEnds = 0;
            if (ends != null && ends.size() == 2) {
                builder.startVector(2, 2, 2);
                builder.addShort((short) Math.max(0, LINE_ENDS.indexOf(ends.getName(1))));
                builder.addShort((short) Math.max(0, LINE_ENDS.indexOf(ends.getName(0))));
                lineEnds = builder.endVector();
            }
            boolean stamp = type == NativeAnnotationType.STAMP;
            int subject = string(builder, stamp ? dictionary.getNameAsString(COSName.NAME) : dictionary.getString("Subj"));
            int icon = string(builder, type == NativeAnnotationType.NOTE ? dictionary.getNameAsString(COSName.NAME) : null);
            String appearance = type == NativeAnnotationType.FREETEXT ? dictionary.getString(COSName.DA) : null;

            builder.startTable(59);
            builder.addShort(0, (short) type.ordinal(), -1);
            builder.addInt(1, found.getAnnotationFlags(), 0);
            PDRectangle box = found.getRectangle();
            if (box != null) {
                putRect(builder, new RectF(box.getLowerLeftX(), box.getUpperRightY(), box.getUpperRightX(), box.getLowerLeftY()));
                builder.slot(4);
            }
            builder.addOffset(5, rects, 0);
            builder.addOffset(6, points, 0);
            builder.addOffset(7, lines, 0);
            builder.addOffset(8, action, 0);
            builder.addOffset(10, name, 0);
            Integer color = type == NativeAnnotationType.FREETEXT ? textColor(appearance) : color(array(dictionary, "C"));
            Integer fill = type == NativeAnnotationType.FREETEXT ? color(array(dictionary, "C")) : color(array(dictionary, "IC"));
            if (color != null) {
                builder.addInt(color);
                builder.slot(11);
            }
            if (fill != null) {
                builder.addInt(fill);
                builder.slot(12);
            }
            builder.addFloat(16, borderWidth(dictionary), 0f);
            if (appearance != null) {
                Matcher size = TEXT_SIZE.matcher(appearance);
                builder.addFloat(17, size.find() ? Float.parseFloat(size.group(1)) : 0f, 0f);
            }
            builder.addOffset(18, dashArray, 0);
            if (border instanceof COSDictionary) {
                String style = ((COSDictionary) border).getNameAsString(COSName.S);
                builder.addShort(19, (short) ("D".equals(style) ? 2 : 1), 0);
            }
            builder.addOffset(24, contents, 0);
            builder.addOffset(31, lineEnds, 0);
            builder.addOffset(36, subject, 0);
            builder.addOffset(37, icon, 0);
            builder.finish(builder.endTable());
            return builder.sizedByteArray();
        }
    }

    /**
     * Writes the fields that the properties table holds to the annotation, putting a created one
     * on its page first; returns the annotation's bounds.
     */
    public RectF setProperties(NativeAnnotation annotation, byte[] properties) {
        synchronized (document) {
            PDAnnotation found = find(annotation);
            NativeAnnotationType createdType = created.remove(annotation.getAnnotationID());
            if (found == null && createdType != null) {
                COSDictionary dictionary = new COSDictionary();
                dictionary.setItem(COSName.TYPE, COSName.ANNOT);
                dictionary.setName(COSName.SUBTYPE, SUBTYPES[createdType.ordinal()]);
                try {
                    found = PDAnnotation.createAnnotation(dictionary);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                ids.put(dictionary, annotation.getAnnotationID());
                PDPage page = document.document.getPage(annotation.getAbsolutePageIndex());
                List<PDAnnotation> annotations = pageAnnotations(annotation.getAbsolutePageIndex());
                annotations.add(found);
                page.setAnnotations(annotations);
                found.setPage(page);
                found.setPrinted(true);
            }
            if (found == null) {
                return null;
            }
            apply(found, MainTable.getRootAs(ByteBuffer.wrap(properties)));
            document.modified = true;
            PDRectangle box = found.getRectangle();
            return box == null ? null : new RectF(box.getLowerLeftX(), box.getUpperRightY(), box.getUpperRightX(), box.getLowerLeftY());
        }
    }

    private void apply(PDAnnotation annotation, MainTable table) {
        COSDictionary dictionary = annotation.getCOSObject();
        NativeAnnotationType type = typeOf(annotation);
        // Geometry without bounds gets the geometry's bounds.
        RectF bounds = null;
        RectFloatsTable rect = table.rect(new RectFloatsTable());
        if (rect != null) {
            bounds = new RectF(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom());
        }
        if (table.rectLength() > 0) {
            COSArray quads = new COSArray();
            for (int i = 0; i < table.rectLength(); i++) {
                RectFloatsTable r = table.rect(new RectFloatsTable(), i);
                quads.setFloatArray(concat(quads, new float[]{r.getLeft(), r.getTop(), r.getRight(), r.getTop(),
                        r.getLeft(), r.getBottom(), r.getRight(), r.getBottom()}));
            }
            dictionary.setItem("QuadPoints", quads);
        }
        List<float[]> geometry = new ArrayList<>();
        if (table.eightByteLength() > 0) {
            FloatPairTable point = new FloatPairTable();
            float[] coordinates = new float[table.eightByteLength() * 2];
            for (int i = 0; i < table.eightByteLength(); i++) {
                table.eightByte(point, i);
                coordinates[i * 2] = point.first();
                coordinates[i * 2 + 1] = point.second();
            }
            COSArray array = new COSArray();
            array.setFloatArray(coordinates);
            dictionary.setItem(type == NativeAnnotationType.LINE ? "L" : "Vertices", array);
            geometry.add(coordinates);
        }
        if (table.floatTripleLength() > 0) {
            COSArray inkList = new COSArray();
            FloatTripleTable line = new FloatTripleTable();
            FloatPairStruct point = new FloatPairStruct();
            for (int i = 0; i < table.floatTripleLength(); i++) {
                table.floatTriple(line, i);
                float[] coordinates = new float[line.getVectorLength() * 2];
                for (int j = 0; j < line.getVectorLength(); j++) {
                    line.getStructAt(point, j);
                    coordinates[j * 2] = point.firstValue();
                    coordinates[j * 2 + 1] = point.secondValue();
                }
                COSArray array = new COSArray();
                array.setFloatArray(coordinates);
                inkList.add(array);
                geometry.add(coordinates);
            }
            dictionary.setItem("InkList", inkList);
        }
        if (table.nameField() != null) {
            annotation.setAnnotationName(emptyToNull(table.nameField()));
        }
        String appearance = type == NativeAnnotationType.FREETEXT ? dictionary.getString(COSName.DA) : null;
        if (type == NativeAnnotationType.FREETEXT && appearance == null) {
            appearance = "/Helv 12 Tf 0 0 0 rg";
        }
        UintStruct color = table.uintA(new UintStruct());
        if (color != null) {
            if (type == NativeAnnotationType.FREETEXT) {
                int argb = (int) color.uintValue();
                appearance = TEXT_COLOR.matcher(appearance).replaceAll(String.format(Locale.ROOT, "%.3f %.3f %.3f rg",
                        ((argb >> 16) & 0xFF) / 255f, ((argb >> 8) & 0xFF) / 255f, (argb & 0xFF) / 255f));
            } else {
                setColor(dictionary, "C", (int) color.uintValue());
            }
        }
        UintStruct fill = table.uintB(new UintStruct());
        if (fill != null) {
            setColor(dictionary, type == NativeAnnotationType.FREETEXT ? "C" : "IC", (int) fill.uintValue());
        }
        if (table.floatFieldA() > 0 || table.intLength() > 0 || table.shortFieldB() > 0) {
            COSBase existing = dictionary.getDictionaryObject(COSName.BS);
            COSDictionary border = existing instanceof COSDictionary ? (COSDictionary) existing : new COSDictionary();
            if (table.floatFieldA() > 0) {
                border.setFloat(COSName.W, table.floatFieldA());
            }
            if (table.shortFieldB() > 0) {
                border.setName(COSName.S, table.shortFieldB() == 2 ? "D" : "S");
            }
            if (table.intLength() > 0) {
                COSArray dashes = new COSArray();
                for (int i = 0; i < table.intLength(); i++) {
                    dashes.add(COSInteger.get(table.intAt(i)));
                }
                border.setItem(COSName.D, dashes);
            }
            dictionary.setItem(COSName.BS, border);
            dictionary.removeItem(COSName.BORDER);
        }
        if (table.floatFieldB() > 0 && appearance != null) {
            appearance = TEXT_SIZE.matcher(appearance).replaceAll(String.format(Locale.ROOT, "%.1f Tf", table.floatFieldB()));
        }
        if (appearance != null) {
            dictionary.setString(COSName.DA, appearance);
        }
        if (table.stringFieldA() != null) {
            annotation.setContents(emptyToNull(table.stringFieldA()));
        }
        if (table.shortLength() == 2) {
            COSArray ends = new COSArray();
            ends.add(COSName.getPDFName(LINE_ENDS.get(table.shortAt(0))));
            ends.add(COSName.getPDFName(LINE_ENDS.get(table.shortAt(1))));
            dictionary.setItem("LE", ends);
        }
        if (table.stringFieldB() != null) {
            if (type == NativeAnnotationType.STAMP) {
                dictionary.setName(COSName.NAME, table.stringFieldB());
            } else {
                dictionary.setString("Subj", table.stringFieldB());
            }
        }
        if (table.stringFieldC() != null && type == NativeAnnotationType.NOTE) {
            dictionary.setName(COSName.NAME, table.stringFieldC());
        }
        if (bounds == null && !geometry.isEmpty()) {
            float margin = Math.max(1f, borderWidth(dictionary));
            bounds = new RectF(Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE);
            for (float[] coordinates : geometry) {
                for (int i = 0; i + 1 < coordinates.length; i += 2) {
                    bounds.set(Math.min(bounds.left, coordinates[i] - margin), Math.max(bounds.top, coordinates[i + 1] + margin),
                            Math.max(bounds.right, coordinates[i] + margin), Math.min(bounds.bottom, coordinates[i + 1] - margin));
                }
            }
        }
        if (bounds != null) {
            annotation.setRectangle(new PDRectangle(bounds.left, bounds.bottom, bounds.width(), bounds.top - bounds.bottom));
        }
        // The appearance is drawn anew from the changed properties; a stamp's, drawn from what
        // the file does not hold, is kept and fills the new rect.
        if ((type == NativeAnnotationType.SQUARE || type == NativeAnnotationType.CIRCLE) && array(dictionary, "RD") == null) {
            // The border is drawn inside the bounds, which drawing then leaves as they are.
            COSArray differences = new COSArray();
            differences.setFloatArray(new float[4]);
            dictionary.setItem("RD", differences);
        }
        if (type != NativeAnnotationType.STAMP) {
            dictionary.removeItem(COSName.AP);
            annotation.constructAppearances(document.document);
        }
    }

    /**
     * Gives the annotation the appearance that its properties draw; a stamp's is its name in its
     * colour, framed.
     */
    static void constructAppearance(PDAnnotation annotation, PDDocument document) throws IOException {
        if (typeOf(annotation) != NativeAnnotationType.STAMP) {
            annotation.constructAppearances(document);
            return;
        }
        PDRectangle box = annotation.getRectangle();
        String name = annotation.getCOSObject().getNameAsString(COSName.NAME);
        // The standard font draws printable ASCII.
        String text = name == null ? "" : name.toUpperCase(Locale.ROOT).replaceAll("[^\\x20-\\x7E]", "");
        Integer color = color(array(annotation.getCOSObject(), "C"));
        java.awt.Color awtColor = new java.awt.Color(color == null ? 0xFF141B4F : color);
        PDType1Font font = PDType1Font.HELVETICA_BOLD;
        float width = box.getWidth();
        float height = box.getHeight();
        PDAppearanceStream appearance = new PDAppearanceStream(document);
        appearance.setBBox(new PDRectangle(width, height));
        appearance.setResources(new PDResources());
        try (PDPageContentStream content = new PDPageContentStream(document, appearance)) {
            content.setStrokingColor(awtColor);
            content.setNonStrokingColor(awtColor);
            content.setLineWidth(2);
            content.addRect(1, 1, width - 2, height - 2);
            content.stroke();
            float textWidth = Math.max(1, font.getStringWidth(text) / 1000);
            float size = Math.min(height * 0.6f, (width - 8) / textWidth);
            content.beginText();
            content.setFont(font, size);
            content.newLineAtOffset((width - textWidth * size) / 2, (height - size * 0.7f) / 2);
            content.showText(text);
            content.endText();
        }
        PDAppearanceDictionary appearances = new PDAppearanceDictionary();
        appearances.setNormalAppearance(appearance);
        annotation.setAppearance(appearances);
    }

    private static void putRect(FlatBufferBuilder builder, RectF rect) {
        builder.prep(4, 16);
        builder.putFloat(rect.bottom);
        builder.putFloat(rect.right);
        builder.putFloat(rect.top);
        builder.putFloat(rect.left);
    }

    /**
     * A vector of points from x, y coordinates, stride - 8 bytes of zeros after each.
     */
    private static int points(FlatBufferBuilder builder, float[] coordinates, int stride) {
        int count = coordinates.length / 2;
        builder.startVector(stride, count, 4);
        for (int i = count - 1; i >= 0; i--) {
            builder.prep(4, stride);
            for (int pad = 8; pad < stride; pad += 4) {
                builder.putFloat(0f);
            }
            builder.putFloat(coordinates[i * 2 + 1]);
            builder.putFloat(coordinates[i * 2]);
        }
        return builder.endVector();
    }

    private static int string(FlatBufferBuilder builder, String text) {
        return text == null ? 0 : builder.createString(text);
    }

    private static String emptyToNull(String text) {
        return text.isEmpty() ? null : text;
    }

    private static COSArray array(COSDictionary dictionary, String key) {
        COSBase value = dictionary.getDictionaryObject(key);
        return value instanceof COSArray ? (COSArray) value : null;
    }

    private static float[] floats(COSArray array, int start, int count) {
        float[] values = new float[count];
        for (int i = 0; i < count && start + i < array.size(); i++) {
            COSBase value = array.getObject(start + i);
            values[i] = value instanceof COSNumber ? ((COSNumber) value).floatValue() : 0f;
        }
        return values;
    }

    private static float[] concat(COSArray array, float[] more) {
        float[] values = Arrays.copyOf(array.toFloatArray(), array.size() + more.length);
        System.arraycopy(more, 0, values, array.size(), more.length);
        return values;
    }

    private static float borderWidth(COSDictionary dictionary) {
        COSBase border = dictionary.getDictionaryObject(COSName.BS);
        if (border instanceof COSDictionary) {
            return ((COSDictionary) border).getFloat(COSName.W, 1f);
        }
        COSArray array = array(dictionary, "Border");
        return array != null && array.size() >= 3 ? floats(array, 2, 1)[0] : 1f;
    }

    /**
     * A PDF colour (gray, RGB or CMYK components) as an opaque ARGB colour; null for none.
     */
    private static Integer color(COSArray components) {
        if (components == null || components.size() == 0) {
            return null;
        }
        float[] c = floats(components, 0, components.size());
        float r, g, b;
        if (c.length == 1) {
            r = g = b = c[0];
        } else if (c.length == 4) {
            r = (1 - c[0]) * (1 - c[3]);
            g = (1 - c[1]) * (1 - c[3]);
            b = (1 - c[2]) * (1 - c[3]);
        } else {
            r = c[0];
            g = c[1];
            b = c[2];
        }
        return 0xFF000000 | Math.round(r * 255) << 16 | Math.round(g * 255) << 8 | Math.round(b * 255);
    }

    private static Integer textColor(String appearance) {
        Matcher matcher = appearance == null ? null : TEXT_COLOR.matcher(appearance);
        if (matcher == null || !matcher.find()) {
            return null;
        }
        COSArray components = new COSArray();
        for (int i = 1; i <= 3; i++) {
            components.add(new COSFloat(Float.parseFloat(matcher.group(i))));
        }
        return color(components);
    }

    /**
     * A transparent colour removes the entry.
     */
    private static void setColor(COSDictionary dictionary, String key, int argb) {
        if ((argb >>> 24) == 0) {
            dictionary.removeItem(COSName.getPDFName(key));
            return;
        }
        COSArray components = new COSArray();
        components.setFloatArray(new float[]{((argb >> 16) & 0xFF) / 255f, ((argb >> 8) & 0xFF) / 255f, (argb & 0xFF) / 255f});
        dictionary.setItem(key, components);
    }

    // Creation: an annotation drawn alone.

    /**
     * Draws the annotation without its page or the page's other annotations, its bounds filling
     * the bitmap.
     */
    public void renderAnnotation(NativeAnnotation annotation, Bitmap bitmap) {
        ArrayList<Integer> others = new ArrayList<>();
        PDRectangle box;
        synchronized (document) {
            PDAnnotation found = find(annotation);
            if (found == null || found.getRectangle() == null) {
                return;
            }
            box = found.getRectangle();
            for (PDAnnotation other : pageAnnotations(annotation.getAbsolutePageIndex())) {
                if (other.getCOSObject() != found.getCOSObject()) {
                    others.add((int) idOf(other));
                }
            }
        }
        NativePage page = document.getPage(annotation.getAbsolutePageIndex());
        RectF pageBox = page.getBox(NativePDFBoxType.CROPBOX);
        float scaleX = bitmap.getWidth() / box.getWidth();
        float scaleY = bitmap.getHeight() / box.getHeight();
        page.renderPage(bitmap, Math.round(box.getLowerLeftX() * scaleX), Math.round((pageBox.height() - box.getUpperRightY()) * scaleY),
                Math.round(pageBox.width() * scaleX), Math.round(pageBox.height() * scaleY),
                new NativePageRenderingConfig(0, null, false, others, null, false, true, false, false, (byte) 0, false, true, false));
    }

    /**
     * Draws the stamp as the image (JPEG or PNG), filling its rect.
     */
    public void setStampImage(NativeAnnotation annotation, byte[] bytes) {
        synchronized (document) {
            PDAnnotation found = find(annotation);
            PDRectangle box = found.getRectangle();
            try {
                PDImageXObject image = PDImageXObject.createFromByteArray(document.document, bytes, null);
                PDAppearanceStream appearance = new PDAppearanceStream(document.document);
                appearance.setBBox(new PDRectangle(box.getWidth(), box.getHeight()));
                appearance.setResources(new PDResources());
                try (PDPageContentStream content = new PDPageContentStream(document.document, appearance)) {
                    content.drawImage(image, 0, 0, box.getWidth(), box.getHeight());
                }
                PDAppearanceDictionary appearances = new PDAppearanceDictionary();
                appearances.setNormalAppearance(appearance);
                found.setAppearance(appearances);
                document.modified = true;
            } catch (IOException e) {
                throw new IllegalStateException("Cannot draw the stamp's image", e);
            }
        }
    }
}
