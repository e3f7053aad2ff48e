package cn.solnero.androidpdfxunjie.db;

import android.database.Cursor;

import cn.solnero.androidpdfxunjie.bean.FileItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static cn.solnero.androidpdfxunjie.TestPdfs.resetApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Before
    public void setUp() throws Exception {
        resetApp();
    }

    private static String readRecord(DatabaseManager db) {
        try (Cursor cursor = db.queryReadRecords()) {
            return cursor.moveToNext() ? cursor.getString(cursor.getColumnIndex("read_name")) + " " + cursor.getString(cursor.getColumnIndex("file_path")) : null;
        }
    }

    @Test
    public void collectRenameAndDeleteUpdateEveryTable() {
        DatabaseManager db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        FileItem item = new FileItem();
        item.path = "/sdcard/Tom's.pdf";
        item.name = "Tom's.pdf";
        item.time = 1000;
        db.insertFile(item);
        db.saveReadRecord(item);
        db.addCollection(item);
        assertTrue(db.isCollected(item));

        db.updateFilePath(item.path, "/sdcard/it's new.pdf");
        FileItem renamed = db.getLatestFile();
        assertEquals("it's new.pdf /sdcard/it's new.pdf", renamed.name + " " + renamed.path);
        assertEquals("it's new.pdf /sdcard/it's new.pdf", readRecord(db));
        assertTrue(db.isCollected(renamed));
        assertFalse(db.isCollected(item));
        db.deleteCollection(renamed.path);
        assertFalse(db.isCollected(renamed));

        db.addCollection(renamed);
        db.deleteBookmark(renamed.path);
        assertFalse(db.isCollected(renamed));
        assertEquals(null, readRecord(db));
        assertEquals(0, db.countFiles());
    }
}
