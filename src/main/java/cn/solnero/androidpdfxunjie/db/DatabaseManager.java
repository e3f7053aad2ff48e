/*
 * Single entry point for the app's SQLite data: it gets the DatabaseHelper once, builds most
 * statements through Bookmarks and runs them, while the bookmark methods use bound arguments or
 * ContentValues. Read history, collections and the file list share one row layout and are linked
 * by file_path, so renames and deletes reach across tables by path. Methods that return a Cursor
 * leave closing it to the caller; the others close their cursors before returning.
 */
package cn.solnero.androidpdfxunjie.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

import cn.solnero.androidpdfxunjie.bean.FileItem;

@SuppressWarnings("unused")
public class DatabaseManager {
    /**
     * Guards lazy creation so concurrent first calls share one instance.
     */
    private static final Object lock = new Object();
    private static DatabaseManager instance;
    private DatabaseHelper dbHelper;



    private DatabaseManager(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
    }
    /**
     * The first caller's context reaches the helper; contexts passed on later calls are ignored.
     */
    public static DatabaseManager getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new DatabaseManager(context);
            }
            return instance;
        }
    }


    private SQLiteDatabase getReadableDb() {
        return dbHelper.getReadableDatabase();
    }

    private SQLiteDatabase getWritableDb() {
        return dbHelper.getWritableDatabase();
    }

    /**
     * Newest read first; the caller must close the returned cursor.
     */
    public Cursor queryReadRecords() {
        String sql = Bookmarks.selectFormat("read_record");
        return getReadableDb().rawQuery(sql, null);
    }
    public Cursor queryCollections() {
        String sql = Bookmarks.selectFormat("collection");
        return getReadableDb().rawQuery(sql, null);
    }

    /**
     * Starts from an INSERT and switches to an UPDATE of read_time when a row with this path
     * exists, so each path keeps one history row. E.g. if the path is already recorded and
     * item.time is 0, updateFormat returns null and nothing is written.
     */
    public void saveReadRecord(FileItem item){
        String sql = Bookmarks.addFormat(item,"read_record");
        Cursor cursor = getReadableDb().rawQuery(Bookmarks.selectFormat(item.path, "read_record"), null);
        //            打开记录,更新时间或者添加记录
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                sql = Bookmarks.updateFormat(item.path,item.time);
            }
            cursor.close();
        }
        if (!TextUtils.isEmpty(sql)){
            getWritableDb().execSQL(sql);
        }
    }
    /**
     * The bookmarks update also serves as the empty-input check. The three record tables use the
     * three-argument form because they also carry read_name, which is reset to the new file name.
     */
    public void updateFilePath(String oldPath,String newPath) {
        String sql = Bookmarks.updateFormat(oldPath,newPath);
        if (!TextUtils.isEmpty(sql)) {
            getWritableDb().execSQL(sql);

            getWritableDb().execSQL(Bookmarks.updateFormat(oldPath,newPath,"read_record"));

            getWritableDb().execSQL(Bookmarks.updateFormat(oldPath,newPath,"collection"));

            getWritableDb().execSQL(Bookmarks.updateFormat(oldPath,newPath,"file"));
        }
    }

    //    删除已阅读列表
    public void deleteBookmark(String filePath) {
        // Removes a path from bookmarks, read history, collections and the file list in one call;
        // an empty path does nothing.
        String sql = Bookmarks.deleteFormat(filePath);
        if (!TextUtils.isEmpty(sql)) {
            getReadableDb().execSQL(sql);

            getReadableDb().execSQL(Bookmarks.deleteFormat(filePath,"read_record"));

            deleteCollection(filePath);

            deleteFile(filePath);
        }
    }

//    下面为收藏的操作方法----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public void deleteReadRecord(String filePath) {
        String sql = Bookmarks.deleteFormat(filePath,"read_record");
        if (!TextUtils.isEmpty(sql)) {
            getReadableDb().execSQL(sql);
        }
    }
    public void deleteCollection(String filePath) {
        String sql = Bookmarks.deleteFormat(filePath,"collection");
        getReadableDb().execSQL(sql);
    }
    public void addCollection(FileItem item) {
        String sql = Bookmarks.addFormat(item,"collection");
        getWritableDb().execSQL(sql);
    }
    /**
     * True when at least one collection row has the item's path.
     */
    public boolean isCollected(FileItem item) {
        boolean collected = false;
        Cursor cursor = getReadableDb().rawQuery(Bookmarks.selectFormat(item.path, "collection"), null);
        //        是否收藏
        if (cursor != null) {
            collected = cursor.getCount() != 0;
            cursor.close();
        }
        return collected;
    }
    /**
     * Returns an empty string when no file row has this id.
     */
    public String getFilePath(int id) {
        String path = "";
        String sql = String.format(Locale.getDefault(),
                "select %s from %s where id = %d;","file_path", "file", id);
        Cursor cursor = getReadableDb().rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                path = cursor.getString(cursor.getColumnIndex("file_path"));
            }
            cursor.close();
        }
        return path;
    }
    /**
     * SQLite reads LIMIT a,b as offset a and count b, so count 20 with offset 40 returns the 41st
     * to 60th rows, newest id first; an empty page gives an empty list.
     */
    public ArrayList<FileItem> queryFiles(int count, int offset) {
        ArrayList<FileItem> rows = new ArrayList<>();
        String sql = String.format(Locale.getDefault(), "select * from %s order by id desc limit %d,%d;",
                "file", offset, count);

        Cursor cursor = getReadableDb().rawQuery(sql, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                FileItem item = new FileItem();
                item.id = cursor.getInt(cursor.getColumnIndex("id"));
                item.name = cursor.getString(cursor.getColumnIndex("read_name"));
                item.path = cursor.getString(cursor.getColumnIndex("file_path"));
                item.size = cursor.getLong(cursor.getColumnIndex("read_size"));
                item.time = cursor.getLong(cursor.getColumnIndex("read_time"));
                rows.add(item);
            }
            cursor.close();
        }
        return rows;
    }

    /**
     * Reads the count through the totalCount alias; returns 0 if the cursor is null.
     */
    public int countFiles() {
        int count = 0;
        String sql = String.format(Locale.getDefault(), "select count(*) totalCount from %s;", "file");
        Cursor cursor = getReadableDb().rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex("totalCount"));
            }
            cursor.close();
        }
        return count;
    }


    public void insertFile(FileItem item) {
        String sql = Bookmarks.addFormat(item,"file");
        getReadableDb().execSQL(sql);
    }
    /**
     * The highest id is the row inserted last; with an empty table, the FileItem comes back as
     * constructed, with no fields set here.
     */
    public FileItem getLatestFile() {
        FileItem row = new FileItem();
        String sql = String.format(Locale.getDefault(),
                "SELECT * FROM %s ORDER BY %s DESC LIMIT 1;", "file", "id");
        Cursor cursor = getReadableDb().rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                row.id = cursor.getInt(cursor.getColumnIndex("id"));
                row.name = cursor.getString(cursor.getColumnIndex("read_name"));
                row.path = cursor.getString(cursor.getColumnIndex("file_path"));
                row.size = cursor.getLong(cursor.getColumnIndex("read_size"));
                row.time = cursor.getLong(cursor.getColumnIndex("read_time"));
            }
            cursor.close();
        }
        return row;
    }
    /**
     * Empties the file table without touching history, collections or bookmarks.
     */
    public void clearFiles() {
        String sql = String.format(Locale.getDefault(), "delete from %s;", "file");
        getReadableDb().execSQL(sql);
    }
    public void deleteFile(String filePath) {
        String sql = Bookmarks.deleteFormat(filePath,"file");
        getReadableDb().execSQL(sql);
    }

//    阅读器的书签：按文件路径存放，bookmarks_count 为书签在列表中的位置
    public Cursor queryBookmarks(String filePath) {
        // The path is bound as an argument, not formatted into the SQL; rows sort by stored
        // position, with id breaking ties. The caller must close the cursor.
        return getReadableDb().rawQuery("SELECT * FROM bookmarks WHERE file_path = ? ORDER BY bookmarks_count, id;",
                new String[]{filePath});
    }
    /**
     * Returns the new row id, or -1 if the insert fails, as SQLiteDatabase.insert does;
     * create_time is in epoch milliseconds.
     */
    public long addBookmark(String filePath, String name, int page, int position) {
        ContentValues values = new ContentValues();
        values.put("bookmarks_name", name);
        values.put("bookmarks_page", page);
        values.put("bookmarks_count", position);
        values.put("create_time", System.currentTimeMillis());
        values.put("file_path", filePath);
        return getWritableDb().insert("bookmarks", null, values);
    }
    /**
     * Rewrites only this row's position; other bookmarks keep theirs, so reordering a list means
     * calling this for each moved row.
     */
    public void moveBookmark(long id, int position) {
        ContentValues values = new ContentValues();
        values.put("bookmarks_count", position);
        getWritableDb().update("bookmarks", values, "id = ?", new String[]{String.valueOf(id)});
    }
    public void removeBookmark(long id) {
        getWritableDb().delete("bookmarks", "id = ?", new String[]{String.valueOf(id)});
    }
}
