/*
 * Opens bookmarks.db at schema version 3 through SQLiteOpenHelper, which calls onCreate for a new
 * database and onUpgrade when it finds an older version. A new database gets all four tables. An
 * upgrade adds the collection and file tables, which share one column layout with read_record.
 */
package cn.solnero.androidpdfxunjie.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.solnero.androidpdfxunjie.Log.LogHelper;

class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        // Version 3 is the number onUpgrade receives as newVersion, so raising it needs a matching
        // branch there.
        super(context, "bookmarks.db", null, 3);
    }

     /**
      * Lazily keeps one helper; only the context passed on the first call is used.
      */
     static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
//        通用记录字段
        String baseFormat = "CREATE TABLE %s (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "read_name TEXT, " +
                "read_time INTEGER, " +
                "read_size INTEGER, " +
                "file_path TEXT);";
//        书签表
        String bookmarksFormat = "CREATE TABLE %s (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "bookmarks_name TEXT, " +
                "bookmarks_page INTEGER, " +
                "bookmarks_count INTEGER, " +
                "create_time INTEGER, " +
                "file_path TEXT);";

//        记录字段已阅读或者编辑过的所有文档，可重名,是历史记录
        String readFormat = String.format(baseFormat, "read_record");
//        收藏记录
        String collectionFormat = String.format(baseFormat, "collection");
//        file字段所有文档，可空
        String fileFormat = String.format(baseFormat, "file");


        // These second formats change nothing: the strings already had their %s filled above, so
        // format returns them as they are.
        String bookmarksSql = String.format(bookmarksFormat, "bookmarks");
        String readSql = String.format(readFormat, "read_record");
        String collectionSql = String.format(collectionFormat, "collection");
        String fileSql = String.format(fileFormat, "file");

        // All four CREATE statements run only when the database file is first created.
        db.execSQL(bookmarksSql);
        db.execSQL(readSql);
        db.execSQL(collectionSql);
        db.execSQL(fileSql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Logs the version jump before any table is added.
        LogHelper.info("oldVersion = " + oldVersion + " newVersion = " + newVersion);



        String baseFormat = "CREATE TABLE %s (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "read_name TEXT, " +
                "read_time INTEGER, " +
                "read_size INTEGER, " +
                "file_path TEXT);";

        // Going from version 1 to 2 adds only the collection table.
        if (newVersion == 2 && oldVersion < newVersion) {
            String collectionFormat = String.format(baseFormat, "collection");
            String collectionSql = String.format(collectionFormat, "collection");
            db.execSQL(collectionSql);
        }
        // Reaching version 3 always adds the file table; collection is added too unless the old
        // version is 2, because only a version 2 database already has it. E.g. 1 to 3 creates both
        // tables, and 2 to 3 creates only file.
        if (newVersion == 3) {
            String fileFormat = String.format(baseFormat, "file");
            String fileSql = String.format(fileFormat, "file");
            db.execSQL(fileSql);
            if (oldVersion!=2) {
                String collectionFormat = String.format(baseFormat, "collection");
                String collectionSql = String.format(collectionFormat, "collection");
                db.execSQL(collectionSql);
            }
        }

    }

}
