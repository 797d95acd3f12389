/*
 * Manages the app's SQLite database through OrmLite, with one table of ImageData rows. A static
 * instance is set by initialize. Otherwise it is fetched lazily from OpenHelperManager using the
 * application context saved by an earlier constructor call. updateListOfObjects and
 * ImageData.update set the static isChanged flag after writing. queryForAll keeps a cached list
 * and reloads it when that flag is set or nothing has been loaded yet.
 */
package in.bralenex.app.util.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import in.bralenex.app.adapter.ImageItem;
import in.bralenex.app.util.Log;

import java.sql.SQLException;
import java.util.List;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "photoBook.db";
    private static final int DATABASE_VERSION = 1;
    private static DatabaseHelper instance;
    private static Context context;
    /**
     * Volatile so a change flagged on one thread is seen by the next queryForAll on another.
     */
    private static volatile boolean isChanged;
    private static String TAG = "DatabaseHelper";
    private Dao<ImageData, Integer> imageDataIntegerDao = null;
    private RuntimeExceptionDao<ImageData, Integer> imageDataRuntimeDao = null;
    private List<ImageData> allImageDataList;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        DatabaseHelper.context = context.getApplicationContext();
    }

    public static DatabaseHelper getInstance() {
        return getHelper();
    }

    /**
     * Replaces whatever instance was stored before.
     */
    public static void initialize(Context ctx) {
        instance = new DatabaseHelper(ctx);
    }

    /**
     * context is set only by the constructor, so this lazy path relies on a DatabaseHelper having
     * been constructed earlier.
     */
    private static DatabaseHelper getHelper() {
        if (instance == null) {
            instance = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return instance;
    }

    public static void setIsChanged() {
        Log.d(TAG, "!Database updated");
        isChanged = true;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            android.util.Log.i(DatabaseHelper.class.getName(), "onCreate");
            TableUtils.createTable(connectionSource, ImageData.class);
        } catch (SQLException e) {
            android.util.Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }

        getImageDataRuntimeDao();

        long millis = System.currentTimeMillis();

        android.util.Log.i(DatabaseHelper.class.getName(), "created new entries in onCreate: " + millis);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
        try {
            android.util.Log.i(DatabaseHelper.class.getName(), "onUpgrade");
            TableUtils.dropTable(connectionSource, ImageData.class, true);
            // after we drop the old databases, we create the new ones
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            android.util.Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }

    public Dao<ImageData, Integer> getImageDataDao() throws SQLException {
        if (imageDataIntegerDao == null) {
            imageDataIntegerDao = getDao(ImageData.class);
        }
        return imageDataIntegerDao;
    }

    public RuntimeExceptionDao<ImageData, Integer> getImageDataRuntimeDao() {
        if (imageDataRuntimeDao == null) {
            imageDataRuntimeDao = getRuntimeExceptionDao(ImageData.class);
        }
        return imageDataRuntimeDao;
    }

    /**
     * The cached DAOs are cleared so the getters create new ones after the helper is reopened.
     */
    @Override
    public void close() {
        super.close();
        imageDataIntegerDao = null;
        imageDataRuntimeDao = null;
    }

    /**
     * All writes run as one batch through createOrUpdate, and then the cache is marked stale. An
     * empty list writes nothing but still forces a reload. If a write throws, the flag is not set
     * and the exception is only logged, so the caller gets no signal.
     */
    public static void updateListOfObjects(List<ImageItem> list) {
        android.util.Log.d(TAG, "updateListOfObjects() called with: list.size() = [" + list.size() + "]");
        try {
            getInstance().getImageDataRuntimeDao().callBatchTasks(() -> {
                for (ImageItem img : list) {
                    getInstance().getImageDataRuntimeDao().createOrUpdate(img.getImageData());
                }
                setIsChanged();
                return null;
            });
        } catch (Exception e) {
            Log.d("updateListOfObjects", "updateListOfObjects. Exception " + e.toString());
        }
    }

    /**
     * Every caller receives the same cached list object until the next change is flagged.
     */
    public List<ImageData> queryForAll() {
        if (allImageDataList == null || isChanged){
            // Cleared before the query, so a change made meanwhile is read on the next call.
            isChanged = false;
            allImageDataList = getImageDataRuntimeDao().queryForAll();
        }
        return allImageDataList;
    }
}
