package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;

/**
 * What is known of the file behind a URI: whether it is there, may be written, its size and name.
 * A content URI is asked of its provider, which names and sizes the document it holds.
 */
public final class UriInfo {
    private final boolean exists;
    private final boolean canWrite;
    private final long length;
    private final String name;

    private UriInfo(boolean exists, boolean canWrite, long length, String name) {
        this.exists = exists;
        this.canWrite = canWrite;
        this.length = length;
        this.name = name;
    }

    public static UriInfo fromFile(File file) {
        return new UriInfo(file.exists(), file.canWrite(), file.length(), file.getName());
    }

    public static UriInfo fromUri(Context context, Uri uri) {
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return fromFile(new File(uri.getPath()));
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The provider made the document for this app to write.
                return new UriInfo(true, true, cursor.isNull(1) ? 0 : cursor.getLong(1), cursor.getString(0));
            }
        } catch (RuntimeException e) {
            // A provider that cannot be asked holds no file for us.
        }
        return new UriInfo(false, false, 0, uri.getLastPathSegment());
    }

    public boolean exists() {
        return exists;
    }

    public boolean canWrite() {
        return canWrite;
    }

    public long length() {
        return length;
    }

    public String getName() {
        return name;
    }
}
