/*
 * Builds raw SQLite statement strings for the history, collection, file and bookmarks tables, and
 * returns null when a required input is empty so callers can skip running them. Values go in as
 * quoted literals passed through escape, while table names come from callers and are inserted as
 * given.
 */
package cn.solnero.androidpdfxunjie.db;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

import cn.solnero.androidpdfxunjie.bean.FileItem;

public class Bookmarks implements Serializable {

    // doubles single quotes so a value cannot break out of its SQL string literal
    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * The parameter is a table name: read_record gives SELECT * FROM read_record ORDER BY
     * read_time DESC; with the newest reads first.
     */
    static String selectFormat(String dbFlie) {

        return TextUtils.isEmpty(dbFlie) ? null : String.format(Locale.getDefault(),
                "SELECT * FROM %s ORDER BY %s DESC;",dbFlie, "read_time");
    }

    /**
     * Selects rows in the given table whose file_path equals the escaped path; an empty path gives
     * null.
     */
    static String selectFormat(String filePath, String collection) {
        return TextUtils.isEmpty(filePath) ? null : String.format(Locale.getDefault(),
                "SELECT * FROM %s WHERE %s = '%s' ;", collection, "file_path", escape(filePath));
    }

    /**
     * The second argument is the target table; name and path are quoted and escaped, while time
     * and size go in as bare numbers.
     */
    static String addFormat(FileItem item,String inputfilePath) {
        return item == null ? null : String.format(Locale.getDefault(),
                "INSERT INTO %s (%s,%s,%s,%s) VALUES ('%s',%s,%s,'%s');",inputfilePath,
                "read_name", "read_time",
                "read_size", "file_path",
                escape(item.name), item.getTime(), item.getSize(), escape(item.path));
    }

    /**
     * Touches only the bookmarks table; both paths must be non-empty.
     */
    static String updateFormat(String oldFilePath, String newFilePath) {
        return (!TextUtils.isEmpty(oldFilePath) && !TextUtils.isEmpty(newFilePath)) ? String.format(Locale.getDefault(),
                "UPDATE %s SET %s = '%s' WHERE %s = '%s';",
                "bookmarks",
                "file_path", escape(newFilePath), "file_path", escape(oldFilePath)) : null;
    }

    /**
     * Refreshes read_time for a path in read_record; a zero time returns null so nothing runs.
     */
    static String updateFormat(String oldFilePath, long time) {
        return (!TextUtils.isEmpty(oldFilePath) && time != 0L) ? String.format(Locale.getDefault(),
                "UPDATE %s SET %s = '%s' WHERE %s = '%s';",
                "read_record",
                "read_time", time, "file_path", escape(oldFilePath)) : null;
    }

    static String updateFormat(String oldFilePath, String newFilePath,String dbFlie) {
        if (!TextUtils.isEmpty(oldFilePath) && !TextUtils.isEmpty(newFilePath)){
            // The new read_name is the text after the last slash, e.g. /sdcard/doc/a.pdf gives
            // a.pdf; with no slash, lastIndexOf returns -1 and the whole path is kept.
            String name = newFilePath.substring(newFilePath.lastIndexOf("/")+1, newFilePath.length());
            return  String.format(Locale.getDefault(),
                    "UPDATE %s SET %s = '%s',%s = '%s' WHERE %s = '%s';",
                    dbFlie,
                    "file_path", escape(newFilePath),
                    "read_name", escape(name),
                    "file_path", escape(oldFilePath));
        }
        return null;
    }

    static String deleteFormat(String filePath) {
      return TextUtils.isEmpty(filePath) ? null : String.format(Locale.getDefault(),
                "DELETE FROM %s WHERE %s = '%s';",
                "bookmarks", "file_path", escape(filePath));
    }

    /**
     * Same statement as the one-argument form, but it targets any table.
     */
    static String deleteFormat(String filePath, String collection) {
        return TextUtils.isEmpty(filePath) ? null : String.format(Locale.getDefault(),
                "DELETE FROM %s WHERE %s = '%s';",
                collection, "file_path", escape(filePath));
    }
}
