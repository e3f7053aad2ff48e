/*
 * Stand-in for the native engine's document data store (not rebuilt here): per-document typed
 * values in an SQLite file at the given path (Android's SQLite), each document with the times
 * (milliseconds) its values were last read and last written.
 */
package com.pspdfkit.framework.jni;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class NativeDocumentDataStore {
    private static final long DAY = 24L * 60 * 60 * 1000;
    final SQLiteDatabase db;

    private NativeDocumentDataStore(SQLiteDatabase db) {
        this.db = db;
    }

    public static NativeDocumentDataStore create(String path) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS documents (uid TEXT PRIMARY KEY,"
                + " last_accessed INTEGER NOT NULL, last_updated INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS document_values (uid TEXT NOT NULL, key TEXT NOT NULL,"
                + " type INTEGER NOT NULL, value, PRIMARY KEY (uid, key))");
        return new NativeDocumentDataStore(db);
    }

    /** The document's values; a document that has some is marked as read now. */
    public NativeDocumentData get(String uid) {
        db.execSQL("UPDATE documents SET last_accessed = ? WHERE uid = ?", new Object[]{System.currentTimeMillis(), uid});
        return new NativeDocumentData(this, uid);
    }

    public long lastUpdated() {
        return DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(last_updated), 0) FROM documents", null);
    }

    public ArrayList<NativeDocumentDataUid> getUids() {
        ArrayList<NativeDocumentDataUid> uids = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT uid, last_accessed, last_updated FROM documents ORDER BY uid", null)) {
            while (cursor.moveToNext()) {
                uids.add(new NativeDocumentDataUid(cursor.getString(0), cursor.getLong(1), cursor.getLong(2)));
            }
        }
        return uids;
    }

    /**
     * Drops the documents not read or written in the last days, then the least recently used ones
     * while the values take more than megabytes.
     */
    public void prune(int days, int megabytes) {
        Object[] before = {System.currentTimeMillis() - days * DAY};
        db.execSQL("DELETE FROM document_values WHERE uid IN (SELECT uid FROM documents WHERE last_accessed < ?)", before);
        db.execSQL("DELETE FROM documents WHERE last_accessed < ?", before);
        while (DatabaseUtils.longForQuery(db, "SELECT IFNULL(SUM(LENGTH(CAST(key AS BLOB)) + LENGTH(CAST(value AS BLOB))), 0)"
                + " FROM document_values", null) > megabytes * 1024L * 1024L) {
            clearValues(DatabaseUtils.stringForQuery(db, "SELECT uid FROM documents ORDER BY last_accessed LIMIT 1", null));
        }
    }

    public void clearValues(String uid) {
        db.execSQL("DELETE FROM document_values WHERE uid = ?", new Object[]{uid});
        db.execSQL("DELETE FROM documents WHERE uid = ?", new Object[]{uid});
    }

    public void clear() {
        db.execSQL("DELETE FROM document_values");
        db.execSQL("DELETE FROM documents");
    }

    /** A copy of the whole store as an SQLite file at path, where no file may be. */
    public void copyToFile(String path) {
        db.execSQL("VACUUM INTO ?", new Object[]{path});
    }

    public void copyToSink(NativeDataSink sink) {
        File copy = new File(db.getPath() + ".copy");
        copy.delete();
        copyToFile(copy.getPath());
        try (InputStream in = new FileInputStream(copy)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                if (!sink.writeData(Arrays.copyOf(buffer, read))) {
                    return;
                }
            }
            sink.finish();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            copy.delete();
        }
    }
}
