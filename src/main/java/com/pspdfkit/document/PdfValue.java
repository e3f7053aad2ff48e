package com.pspdfkit.document;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A value of a PDF object: null, boolean, integer, real number, string, array or dictionary.
 */
public class PdfValue {

    public enum PdfValueType {
        NULLOBJ,
        BOOLEAN,
        INTEGER,
        DOUBLE,
        STRING,
        NAME,
        ARRAY,
        DICTIONARY
    }

    private final PdfValueType type;
    private final Object value;

    public PdfValue() {
        this(PdfValueType.NULLOBJ, null);
    }

    public PdfValue(boolean value) {
        this(PdfValueType.BOOLEAN, value);
    }

    /**
     * The value is stored boxed as a Long. getDouble on an INTEGER value therefore throws
     * ClassCastException rather than converting.
     */
    public PdfValue(long value) {
        this(PdfValueType.INTEGER, value);
    }

    public PdfValue(double value) {
        this(PdfValueType.DOUBLE, value);
    }

    public PdfValue(String value) {
        this(PdfValueType.STRING, value);
    }

    /**
     * This wraps the list in a read-only view, not a copy, so the caller's later changes still
     * show through. A null list throws NullPointerException.
     */
    public PdfValue(List<PdfValue> value) {
        this(PdfValueType.ARRAY, Collections.unmodifiableList(value));
    }

    public PdfValue(Map<String, PdfValue> value) {
        this(PdfValueType.DICTIONARY, Collections.unmodifiableMap(value));
    }

    private PdfValue(PdfValueType type, Object value) {
        this.type = type;
        this.value = value;
    }

    public PdfValueType getType() {
        return type;
    }

    /**
     * The value of a type that is not asked for throws ClassCastException.
     */
    public boolean getBoolean() {
        // On a NULLOBJ value, getBoolean, getLong and getDouble throw NullPointerException on
        // unboxing. getString, getArray and getDictionary return null.
        return (Boolean) value;
    }

    public long getLong() {
        return (Long) value;
    }

    public double getDouble() {
        return (Double) value;
    }

    public String getString() {
        return (String) value;
    }

    @SuppressWarnings("unchecked")
    public List<PdfValue> getArray() {
        return (List<PdfValue>) value;
    }

    @SuppressWarnings("unchecked")
    public Map<String, PdfValue> getDictionary() {
        return (Map<String, PdfValue>) value;
    }
}
