/*
 * A test calls start first, then photo or add to list files. The app's MediaStore queries reach
 * query, which runs the app's own arguments against the images table. openFile returns the file of
 * the row whose _id ends the URI. The static counter and hooks let a test count queries, see which
 * files are opened and act as each row is read.
 */
package in.bralenex.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.GregorianCalendar;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

/**
 * The host's MediaStore in tests (authority "media"): an in-memory table of image files the test
 * wrote, queried with the app's own projection, selection and order, and their bytes for openFile.
 */
public class MediaStoreHost extends ContentProvider {
    /**
     * Static, so every provider instance shares it; start replaces it, so rows never carry over
     * from one test to the next.
     */
    private static SQLiteDatabase db;
    public static int queries;
    public static Consumer<Uri> onOpen;
    /** Told each position that a query's reader moves to, on the reader's thread. */
    public static IntConsumer onRow;

    public static void start() {
        // A null path gives an in-memory database.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " bucket_id TEXT, bucket_display_name TEXT, datetaken INTEGER, date_modified INTEGER,"
                + " width INTEGER, height INTEGER, latitude REAL, longitude REAL, mime_type TEXT)");
        queries = 0;
        onOpen = null;
        onRow = null;
        // Registers this provider under "media", the MediaStore authority, so the app's content
        // resolver calls land here.
        Robolectric.setupContentProvider(MediaStoreHost.class, "media");
        // Granting the read permission lets the app's permission check pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Writes a photo that passes the app's checks unless its grey level is off, taken that day. */
    public static File photo(File dir, String name, int brightness, int year, int month, int day) {
        // month is 1-based here and made 0-based for GregorianCalendar: 2021, 3, 15 becomes 15
        // March at 12:00 local time. Photos.jpeg is given spread 100 at 1024 x 768.
        return add(Photos.jpeg(dir, name, brightness, 1024, 768, 100),
                new GregorianCalendar(year, month - 1, day, 12, 0).getTimeInMillis());
    }

    /** Lists a file as the media scanner would: bucket = its folder, size read from the file. */
    public static File add(File file, long taken) {
        // inJustDecodeBounds reads only the size and MIME type, not the pixels.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), o);
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("_display_name", file.getName());
        // Files in the same folder share a bucket_id, the hash of the folder path string.
        v.put("bucket_id", String.valueOf(file.getParent().hashCode()));
        v.put("bucket_display_name", file.getParentFile().getName());
        v.put("datetaken", taken);
        // date_modified is in seconds, while datetaken stays in milliseconds.
        v.put("date_modified", file.lastModified() / 1000);
        v.put("width", o.outWidth);
        v.put("height", o.outHeight);
        v.put("mime_type", o.outMimeType);
        db.insertOrThrow("images", null, v);
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        queries++;
        return new CursorWrapper(db.query("images", projection, selection, args, null, null, order)) {
            @Override
            public boolean moveToNext() {
                if (onRow != null) {
                    // Reports the position about to be reached: the first call gives 0, because
                    // the cursor starts at -1.
                    onRow.accept(getPosition() + 1);
                }
                return super.moveToNext();
            }
        };
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (onOpen != null) {
            onOpen.accept(uri);
        }
        // The row id is the URI's last path segment; with no such row, a FileNotFoundException is
        // thrown.
        try (Cursor c = db.query("images", new String[]{"_data"}, "_id=?",
                new String[]{uri.getLastPathSegment()}, null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
