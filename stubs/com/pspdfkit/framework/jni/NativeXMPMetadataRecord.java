/*
 * Stand-in for the native engine's XMP property (not rebuilt here): its key and either one value or
 * a list of entries, each entry its fields by name.
 */
package com.pspdfkit.framework.jni;

import java.util.ArrayList;
import java.util.HashMap;

public final class NativeXMPMetadataRecord {
    final String key;
    private final String singleValue;
    private final ArrayList<HashMap<String, String>> multipleValues;

    public NativeXMPMetadataRecord(String key, String singleValue) {
        this(key, singleValue, null);
    }

    NativeXMPMetadataRecord(String key, String singleValue, ArrayList<HashMap<String, String>> multipleValues) {
        this.key = key;
        this.singleValue = singleValue;
        this.multipleValues = multipleValues;
    }

    public String getSingleValue() {
        return singleValue;
    }

    public ArrayList<HashMap<String, String>> getMultipleValues() {
        return multipleValues;
    }
}
