package com.pspdfkit.framework;

import android.graphics.PointF;
import android.graphics.RectF;

import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.LineEndType;

import java.util.ArrayList;
import java.util.List;

import unnamed.LineEndPair;

/**
 * An annotation's properties as the engine takes and hands them: one properties table (MainTable),
 * a field for each property key. Keys the engine alone writes: the type (field 0), the flags
 * (field 1) and a link's action (field 8).
 */
public final class AnnotationPropertySerializer {
    public static final int FLAGS = 1;
    public static final int RECT = 9;
    public static final int RECTS = 10;
    public static final int POINTS = 11;
    public static final int LINES = 12;
    public static final int NAME = 14;
    public static final int COLOR = 15;
    public static final int FILL_COLOR = 16;
    public static final int BORDER_WIDTH = 19;
    public static final int TEXT_SIZE = 20;
    public static final int DASH_ARRAY = 21;
    public static final int BORDER_STYLE = 22;
    public static final int CONTENTS = 23;
    public static final int LINE_ENDS = 25;
    public static final int SUBJECT = 26;
    public static final int ICON_NAME = 27;

    private AnnotationPropertySerializer() {
    }

    /**
     * Writes the values of the keys into a properties table; returns the table's offset. A string
     * set to null is written empty, which clears it.
     */
    @SuppressWarnings("unchecked")
    public static int serialize(KeyCollection<Integer> keys, AnnotationPropertyDictionary properties, BufferBuilder builder) {
        // Strings and vectors are written before their table.
        int[] offsets = new int[64];
        // First pass: each string and vector is built, and its offset is kept for the table.
        for (int key : keys) {
            Object value = properties.properties.get(key);
            switch (key) {
                case NAME:
                case CONTENTS:
                case SUBJECT:
                case ICON_NAME:
                    offsets[key] = builder.createString(value == null ? "" : (String) value);
                    break;
                case RECTS:
                    List<RectF> rects = value == null ? new ArrayList<RectF>() : (List<RectF>) value;
                    // The rect vector gets its count first, then is filled from its last element
                    // back. Read takes the rects by index from 0.
                    MainTable.addField16(builder, rects.size());
                    for (int i = rects.size() - 1; i >= 0; i--) {
                        RectF rect = rects.get(i);
                        RectFloatsTable.createRect(builder, rect.left, rect.top, rect.right, rect.bottom);
                    }
                    offsets[key] = builder.endVector();
                    break;
                case POINTS:
                    // Stride 8: each point is only x and y.
                    offsets[key] = pointVector(builder, value == null ? new ArrayList<PointF>() : (List<PointF>) value, 8);
                    break;
                case LINES:
                    List<List<PointF>> lines = value == null ? new ArrayList<List<PointF>>() : (List<List<PointF>>) value;
                    int[] lineTables = new int[lines.size()];
                    for (int i = 0; i < lines.size(); i++) {
                        // Stride 12: x, y and four zero bytes for each point.
                        int points = pointVector(builder, lines.get(i), 12);
                        FloatTripleTable.startTripleTable(builder);
                        FloatTripleTable.addField0(builder, points);
                        // Each line is a table holding its point vector. LINES is a vector of
                        // those tables' offsets.
                        lineTables[i] = FloatTripleTable.endTripleTable(builder);
                    }
                    offsets[key] = MainTable.createOffsetVector(builder, lineTables);
                    break;
                case DASH_ARRAY:
                    List<Integer> dashes = value == null ? new ArrayList<Integer>() : (List<Integer>) value;
                    int[] dashArray = new int[dashes.size()];
                    for (int i = 0; i < dashArray.length; i++) {
                        dashArray[i] = dashes.get(i);
                    }
                    offsets[key] = MainTable.createIntVector(builder, dashArray);
                    break;
                case LINE_ENDS:
                    LineEndPair<LineEndType, LineEndType> ends = (LineEndPair<LineEndType, LineEndType>) value;
                    // Null ends give an empty vector. Read sets LINE_ENDS only for exactly two
                    // values, so the pair reads back unset.
                    offsets[key] = MainTable.createShortVector(builder, ends == null ? new short[0]
                            : new short[]{(short) ends.first.ordinal(), (short) ends.second.ordinal()});
                    break;
                default:
                    break;
            }
        }
        // Second pass: the fields are added inside the table, from the offsets of the first pass.
        MainTable.startMainTable(builder);
        for (int key : keys) {
            Object value = properties.properties.get(key);
            switch (key) {
                case RECT:
                    RectF rect = (RectF) value;
                    if (rect != null) {
                        // The rect is written inside the table, unlike the vector of RECTS. A null
                        // rect writes no field.
                        MainTable.addField4(builder, RectFloatsTable.createRect(builder, rect.left, rect.top, rect.right, rect.bottom));
                    }
                    break;
                // A key in keys whose value is null still has the offset of an empty vector or
                // string here, so its field is written.
                case RECTS: MainTable.addField5(builder, offsets[key]); break;
                case POINTS: MainTable.addField6(builder, offsets[key]); break;
                case LINES: MainTable.addField7(builder, offsets[key]); break;
                case NAME: MainTable.addField10(builder, offsets[key]); break;
                case COLOR:
                case FILL_COLOR:
                    // A null colour writes no field at all, unlike the other keys.
                    if (value != null) {
                        // The int is aligned to 4 bytes, and its offset becomes the field.
                        builder.prep(4, 4);
                        builder.addInt((Integer) value);
                        if (key == COLOR) {
                            MainTable.addField11(builder, builder.endOffset());
                        } else {
                            MainTable.addField12(builder, builder.endOffset());
                        }
                    }
                    break;
                // A null width or size is written as 0.
                case BORDER_WIDTH: MainTable.addFloatField16(builder, value == null ? 0f : (Float) value); break;
                case TEXT_SIZE: MainTable.addFloatField17(builder, value == null ? 0f : (Float) value); break;
                case DASH_ARRAY: MainTable.addField18(builder, offsets[key]); break;
                // The style is written one above its ordinal, 0 being no style.
                case BORDER_STYLE: MainTable.addShortField19(builder, (short) (value == null ? 0 : ((BorderStyle) value).ordinal() + 1)); break;
                case CONTENTS: MainTable.addField24(builder, offsets[key]); break;
                case LINE_ENDS: MainTable.addField31(builder, offsets[key]); break;
                case SUBJECT: MainTable.addField36(builder, offsets[key]); break;
                case ICON_NAME: MainTable.addField37(builder, offsets[key]); break;
                default:
                    break;
            }
        }
        return MainTable.endMainTable(builder);
    }

    /**
     * A vector of points, each x and y followed by stride - 8 bytes of zeros.
     */
    private static int pointVector(BufferBuilder builder, List<PointF> points, int stride) {
        // Stride 8 is the POINTS vector and any other stride a line's, and each starts its vector
        // through a different call.
        if (stride == 8) {
            MainTable.addField8(builder, points.size());
        } else {
            FloatTripleTable.addAlignedField12(builder, points.size());
        }
        for (int i = points.size() - 1; i >= 0; i--) {
            // Aligns to 4 bytes with room for one point of stride bytes.
            builder.prep(4, stride);
            // Stride 12 puts one zero float and stride 8 none.
            for (int pad = 8; pad < stride; pad += 4) {
                builder.putFloat(0f);
            }
            // Zeros, y and then x are put in that order. Read takes the first float as x, so the
            // two must stay matched.
            builder.putFloat(points.get(i).y);
            builder.putFloat(points.get(i).x);
        }
        return builder.endVector();
    }

    /**
     * Puts the fields that the table holds into the properties, as they were when read.
     */
    public static void read(MainTable table, AnnotationPropertyDictionary properties) {
        // Flags are read into the properties, though serialize has no case to write them.
        properties.setInteger(FLAGS, table.intField());
        RectFloatsTable rect = table.rect(new RectFloatsTable());
        // An absent rect leaves the property unset.
        if (rect != null) {
            properties.setRect(new RectF(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom()));
        }
        // An empty vector leaves the property unset, so an empty list written by serialize reads
        // back unset.
        if (table.rectLength() > 0) {
            List<RectF> rects = new ArrayList<>();
            for (int i = 0; i < table.rectLength(); i++) {
                RectFloatsTable r = table.rect(new RectFloatsTable(), i);
                rects.add(new RectF(r.getLeft(), r.getTop(), r.getRight(), r.getBottom()));
            }
            properties.setObject(RECTS, rects);
        }
        if (table.eightByteLength() > 0) {
            List<PointF> points = new ArrayList<>();
            FloatPairTable point = new FloatPairTable();
            for (int i = 0; i < table.eightByteLength(); i++) {
                table.eightByte(point, i);
                points.add(new PointF(point.first(), point.second()));
            }
            properties.setObject(POINTS, points);
        }
        if (table.floatTripleLength() > 0) {
            List<List<PointF>> lines = new ArrayList<>();
            FloatTripleTable line = new FloatTripleTable();
            FloatPairStruct point = new FloatPairStruct();
            for (int i = 0; i < table.floatTripleLength(); i++) {
                table.floatTriple(line, i);
                List<PointF> points = new ArrayList<>();
                for (int j = 0; j < line.getVectorLength(); j++) {
                    line.getStructAt(point, j);
                    points.add(new PointF(point.firstValue(), point.secondValue()));
                }
                lines.add(points);
            }
            properties.setObject(LINES, lines);
        }
        properties.setString(NAME, table.nameField());
        UintStruct color = table.uintA(new UintStruct());
        if (color != null) {
            // The cast keeps the low 32 bits: 0xFF000000 becomes -16777216.
            properties.setInteger(COLOR, (int) color.uintValue());
        }
        UintStruct fill = table.uintB(new UintStruct());
        if (fill != null) {
            properties.setInteger(FILL_COLOR, (int) fill.uintValue());
        }
        properties.setObject(BORDER_WIDTH, table.floatFieldA());
        properties.setObject(TEXT_SIZE, table.floatFieldB());
        if (table.intLength() > 0) {
            List<Integer> dashes = new ArrayList<>();
            for (int i = 0; i < table.intLength(); i++) {
                dashes.add(table.intAt(i));
            }
            properties.setObject(DASH_ARRAY, dashes);
        }
        if (table.shortFieldB() > 0) {
            // 0 means no style, and n means the style of ordinal n - 1.
            properties.setObject(BORDER_STYLE, BorderStyle.values()[table.shortFieldB() - 1]);
        }
        properties.setString(CONTENTS, table.stringFieldA());
        // Any length but two leaves the ends unset. An ordinal past the enum's end throws.
        if (table.shortLength() == 2) {
            properties.setObject(LINE_ENDS, new LineEndPair<>(LineEndType.values()[table.shortAt(0)], LineEndType.values()[table.shortAt(1)]));
        }
        properties.setString(SUBJECT, table.stringFieldB());
        properties.setString(ICON_NAME, table.stringFieldC());
    }
}
