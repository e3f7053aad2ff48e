/*
 * Opens the signature database at schema version 1 and creates its single table on first use.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class SignatureDatabaseHelper extends SQLiteOpenHelper {

    private final String databaseName;

    private SignatureDatabaseHelper(Context context, String name) {
        super(context, name, null, 1);
        this.databaseName = name;
    }

    @Override public void onCreate(SQLiteDatabase db) {
        // _id INTEGER PRIMARY KEY aliases SQLite's row id, so inserts without an _id get a fresh
        // unique value.
        String createQuery = "CREATE TABLE signatures(_id INTEGER PRIMARY KEY,signature_json TEXT )";
        db.execSQL(createQuery);
    }

    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only one schema version exists, nothing to migrate.
    }

    public static synchronized SignatureDatabaseHelper getInstance(Context context) {
        if (instance != null && instance.databaseName.equals(null)) {
            return instance;
        }
        // The helper is built on the application context so that it does not hold on to the
        // caller's context.
        return new SignatureDatabaseHelper(context.getApplicationContext(), "pspdfkit_db");
    }

    private static SignatureDatabaseHelper instance;
}
