/*
 * Stand-in for the native engine's PDF object (not rebuilt here): a value of one of the PDF object
 * types, held as a Java value.
 */
package com.pspdfkit.framework.jni;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class NativePDFObject {

    public enum Type {
        NULLOBJ,
        BOOLEAN,
        INTEGER,
        DOUBLE,
        STRING,
        NAME,
        ARRAY,
        DICTIONARY
    }

    private final Type type;
    private final Object value;

    NativePDFObject(Type type, Object value) {
        this.type = type;
        this.value = value;
    }

    public static NativePDFObject createBool(boolean value) {
        return new NativePDFObject(Type.BOOLEAN, value);
    }

    public static NativePDFObject createInteger(long value) {
        return new NativePDFObject(Type.INTEGER, value);
    }

    public static NativePDFObject createDouble(double value) {
        return new NativePDFObject(Type.DOUBLE, value);
    }

    public static NativePDFObject createString(String value) {
        return new NativePDFObject(Type.STRING, value);
    }

    public static NativePDFObject createArray(ArrayList<NativePDFObject> value) {
        return new NativePDFObject(Type.ARRAY, value);
    }

    public static NativePDFObject createDictionary(Map<String, NativePDFObject> value) {
        return new NativePDFObject(Type.DICTIONARY, value);
    }

    public Type type() {
        return type;
    }

    public boolean booleanValue() {
        return (Boolean) value;
    }

    public long integerValue() {
        return (Long) value;
    }

    public double doubleValue() {
        return (Double) value;
    }

    public String stringValue() {
        return (String) value;
    }

    @SuppressWarnings("unchecked")
    public List<NativePDFObject> arrayValue() {
        return (List<NativePDFObject>) value;
    }

    @SuppressWarnings("unchecked")
    public Map<String, NativePDFObject> dictionaryValue() {
        return (Map<String, NativePDFObject>) value;
    }
}
