/*
 * Stand-in for the native engine's per-document values (not rebuilt here): typed values of one
 * document in the data store's SQLite file; lists are kept as JSON arrays. A value read under
 * another type than it was written with is missing.
 */
package com.pspdfkit.framework.jni;

import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class NativeDocumentData {
    private static final int INT = 0, FLOAT = 1, STRING = 2, INT_LIST = 3, FLOAT_LIST = 4, STRING_LIST = 5;
    private final NativeDocumentDataStore store;
    private final String uid;

    NativeDocumentData(NativeDocumentDataStore store, String uid) {
        this.store = store;
        this.uid = uid;
    }

    public ArrayList<String> getKeys() {
        ArrayList<String> keys = new ArrayList<>();
        try (Cursor cursor = store.db.rawQuery("SELECT key FROM document_values WHERE uid = ? ORDER BY key", new String[]{uid})) {
            while (cursor.moveToNext()) {
                keys.add(cursor.getString(0));
            }
        }
        return keys;
    }

    public Integer getInt(String key) {
        return (Integer) get(key, INT);
    }

    public Float getFloat(String key) {
        return (Float) get(key, FLOAT);
    }

    public String getString(String key) {
        return (String) get(key, STRING);
    }

    public ArrayList<Integer> getIntList(String key) {
        return (ArrayList<Integer>) get(key, INT_LIST);
    }

    public ArrayList<Float> getFloatList(String key) {
        return (ArrayList<Float>) get(key, FLOAT_LIST);
    }

    public ArrayList<String> getStringList(String key) {
        return (ArrayList<String>) get(key, STRING_LIST);
    }

    public void putInt(String key, int value) {
        put(key, INT, value);
    }

    public void putFloat(String key, float value) {
        put(key, FLOAT, value);
    }

    public void putString(String key, String value) {
        put(key, STRING, value);
    }

    public void putIntList(String key, ArrayList<Integer> value) {
        put(key, INT_LIST, new JSONArray(value).toString());
    }

    public void putFloatList(String key, ArrayList<Float> value) {
        put(key, FLOAT_LIST, new JSONArray(value).toString());
    }

    public void putStringList(String key, ArrayList<String> value) {
        put(key, STRING_LIST, new JSONArray(value).toString());
    }

    public void clearKey(String key) {
        store.db.execSQL("DELETE FROM document_values WHERE uid = ? AND key = ?", new Object[]{uid, key});
        touch();
    }

    public void clear() {
        store.clearValues(uid);
    }

    private void put(String key, int type, Object value) {
        store.db.execSQL("INSERT OR REPLACE INTO document_values (uid, key, type, value) VALUES (?, ?, ?, ?)",
                new Object[]{uid, key, type, value});
        touch();
    }

    private void touch() {
        long now = System.currentTimeMillis();
        store.db.execSQL("INSERT OR REPLACE INTO documents (uid, last_accessed, last_updated) VALUES (?, ?, ?)",
                new Object[]{uid, now, now});
    }

    private Object get(String key, int type) {
        try (Cursor cursor = store.db.rawQuery("SELECT value FROM document_values WHERE uid = ? AND key = ? AND type = ?",
                new String[]{uid, key, String.valueOf(type)})) {
            if (!cursor.moveToFirst() || cursor.isNull(0)) {
                return null;
            }
            if (type == INT) {
                return cursor.getInt(0);
            } else if (type == FLOAT) {
                return cursor.getFloat(0);
            } else if (type == STRING) {
                return cursor.getString(0);
            }
            JSONArray array = new JSONArray(cursor.getString(0));
            ArrayList<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(type == INT_LIST ? (Object) array.getInt(i)
                        : type == FLOAT_LIST ? (Object) (float) array.getDouble(i) : array.getString(i));
            }
            return list;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
