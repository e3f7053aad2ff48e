/*
 * Wraps one native per-document record of typed key/value entries and passes every read and write
 * straight through to it. The int and float getters turn a null native result into a default
 * value, which is 0 unless one is given. The list setters convert the given List into an ArrayList
 * before handing it on. DocumentDataStore.getDataForDocument creates instances through the
 * package-private constructor.
 */
package com.pspdfkit.document.datastore;

import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.jni.NativeDocumentData;
import com.pspdfkit.framework.jni.NativeDocumentDataStore;

import java.util.List;

public class DocumentData {

    private final NativeDocumentDataStore nativeStore;
    private final NativeDocumentData nativeData;

    DocumentData(NativeDocumentDataStore nativeStore, NativeDocumentData nativeData) {
        this.nativeStore = nativeStore;
        this.nativeData = nativeData;
    }

    public List<String> getKeys() {
        return nativeData.getKeys();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * When the native getter returns null, defaultValue is returned instead of unboxing null and
     * throwing. For example, getInt("k", 5) yields 5 when there is no Integer for "k".
     */
    public int getInt(String key, int defaultValue) {
        Integer value = nativeData.getInt(key);
        return value != null ? value : defaultValue;
    }

    public float getFloat(String key) {
        return getFloat(key, 0);
    }

    /**
     * Uses the same null fallback as getInt. The one-argument getFloat passes 0 as the default.
     */
    public float getFloat(String key, float defaultValue) {
        Float value = nativeData.getFloat(key);
        return value != null ? value : defaultValue;
    }

    public String getString(String key) {
        return nativeData.getString(key);
    }

    public List<Integer> getIntList(String key) {
        return nativeData.getIntList(key);
    }

    public List<Float> getFloatList(String key) {
        return nativeData.getFloatList(key);
    }

    public List<String> getStringList(String key) {
        return nativeData.getStringList(key);
    }

    public void putString(String key, String value) {
        nativeData.putString(key, value);
    }

    public void putInt(String key, int value) {
        nativeData.putInt(key, value);
    }

    public void putFloat(String key, float value) {
        nativeData.putFloat(key, value);
    }

    /**
     * Converters.listToArrayList lets callers pass any List implementation, because the native
     * setter receives an ArrayList.
     */
    public void putStringList(String key, List<String> value) {
        nativeData.putStringList(key, Converters.listToArrayList(value));
    }

    public void putIntList(String key, List<Integer> value) {
        nativeData.putIntList(key, Converters.listToArrayList(value));
    }

    public void putFloatList(String key, List<Float> value) {
        nativeData.putFloatList(key, Converters.listToArrayList(value));
    }

    /**
     * Removes a single key. clear() below empties the whole record.
     */
    public void clearValue(String key) {
        nativeData.clearKey(key);
    }

    public void clear() {
        nativeData.clear();
    }
}
