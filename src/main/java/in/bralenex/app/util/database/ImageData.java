/*
 * Represents one image as an OrmLite row with a generated id, holding its path, size, location and
 * quality measurements. Measurements start at -1, meaning not yet measured. The is...OK checks
 * compare them with ImageCheck thresholds, and isBrightnessOK, isFileSizeOK and isColorCountOK
 * accept an unmeasured value. Static helpers look a row up by path or list all rows via
 * DatabaseHelper's cache, and update writes through the shared DAO and marks that cache stale.
 */
package in.bralenex.app.util.database;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import in.bralenex.app.util.ImageCheck;
import in.bralenex.app.util.LocationUtil;
import in.bralenex.app.util.Log;

import java.sql.SQLException;
import java.util.List;
import java.util.Objects;

// Stored values for images
@DatabaseTable(tableName = "imageData")
public class ImageData {

    public int count = 1;

    @DatabaseField(generatedId = true)
    int id;

    @DatabaseField(canBeNull = true)
    private String name;

    /**
     * Not persisted, so loaded rows always start unchecked.
     */
    private boolean checked;

    @DatabaseField(canBeNull = true)
    private String imagePath;

    @DatabaseField
    private boolean isSizeOK;

    @DatabaseField
    private int width;

    @DatabaseField
    private int height;

    @DatabaseField
    private int brightnessLevel = -1;

    @DatabaseField
    private int exifISO = -1;

    @DatabaseField
    private int fileSize = -1;  // in kB

    @DatabaseField
    private int colorCount = -1;

    @DatabaseField
    private String locationName;
    @DatabaseField
    private double lat = 0d;
    @DatabaseField
    private double lng = 0d;

    private String TAG = getClass().getSimpleName();

    public ImageData() {
    }

    private static RuntimeExceptionDao<ImageData, Integer> getDao() {
        return DatabaseHelper.getInstance().getImageDataRuntimeDao();
    }

    public ImageData(String imagePath) {
        setImagePath(imagePath);
    }

    /**
     * Returns the first row with this path, or a new unsaved ImageData with id 0 when none matches
     * or the query throws. A null path throws NullPointerException at replaceAll.
     */
    public static ImageData getImageDataFromDBByPath(String path) {
        try {
            ImageData data = getDao().queryBuilder().where().eq("imagePath", path.replaceAll("'", "''")).queryForFirst();
            return (data == null) ? new ImageData(path) : data;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ImageData(path);
    }

    public static List<ImageData> getItems() {
        return DatabaseHelper.getInstance().queryForAll();
    }

    /**
     * Inserts this row and returns the DAO's created-row count. It does not call
     * DatabaseHelper.setIsChanged, so an already cached queryForAll list stays as it was until
     * another write flags a change.
     */
    public int create() {
        Log.d(TAG, "creating ImageData for: " + getImagePath());
        return getDao().create(this);
    }

    @Override
    public String toString() {
        return "ImageData{" +
                "count=" + count +
                ", id=" + id +
                ", name='" + getBucketName() + '\'' +
                ", checked=" + isChecked() +
                ", imagePath='" + getImagePath() + '\'' +
                ", isSizeOK=" + isSizeOk() +
                ", width=" + width +
                ", height=" + height +
                ", brightnessLevel=" + brightnessLevel +
                ", exifISO=" + exifISO +
                '}';
    }

    public String getBucketName() {
        return name;
    }

    public void setBucketName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The longer side must be strictly greater than IMAGE_SIZE_PX, and a square image uses its
     * height. For 3000x2000, only 3000 is compared. The persisted isSizeOK field is not read here.
     */
    public boolean isSizeOk() {
        if (this.width > this.height) {
            return this.width > ImageCheck.IMAGE_SIZE_PX;
        }
        return this.height > ImageCheck.IMAGE_SIZE_PX;
    }

    public int getBrightnessLevel() {
        Log.d(TAG, "getBrightnessLevel: " + this.brightnessLevel);
        return brightnessLevel;
    }

    public void setBrightnessLevel(int brightnessLevel) {
        Log.d(TAG, "setBrightnessLevel: " + brightnessLevel);
        this.brightnessLevel = brightnessLevel;
    }

    /**
     * True only when ISO was measured and is at or below IMAGE_ISO.
     */
    public boolean isExifISO() {
        return this.exifISO <= ImageCheck.IMAGE_ISO && this.exifISO != -1;
    }

    /**
     * Writes the data argument, not this object, inserting or updating it by id, then marks the
     * cache stale. Exceptions are only logged.
     */
    public void update(ImageData data) {
        Log.d(TAG, "updating ImageData for: " + getImagePath());
        try {
            getDao().callBatchTasks(() -> {
                DatabaseHelper.getInstance().getImageDataRuntimeDao().createOrUpdate(data);
                DatabaseHelper.setIsChanged();
                return null;
            });
        } catch (Exception e) {
            Log.d("updateListOfObjects", "updateListOfObjects. Exception " + e.toString());
        }
    }

    /**
     * Equality and hashCode use only the path, so two rows with different ids but the same path
     * are equal, and two null paths are also equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ImageData)) {
            return false;
        }
        ImageData data = (ImageData) obj;
        return Objects.equals(this.getImagePath(), data.getImagePath());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getImagePath());
    }

    public int getExifISO() {
        Log.d(TAG, "getExifISO: " + this.exifISO);
        return this.exifISO;
    }

    public void setExifISO(int exifISO) {
        Log.d(TAG, "setExifISO: " + exifISO);
        this.exifISO = exifISO;
    }

    /**
     * Because && binds tighter than ||, this reads as "in range, or not yet measured".
     */
    public boolean isBrightnessOK() {
        return this.brightnessLevel >= ImageCheck.IMAGE_MINIMUM_BRIGHTNESS &&
                this.brightnessLevel <= ImageCheck.IMAGE_MAXIMUM_BRIGHTNESS ||
                this.brightnessLevel < 0;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        Log.d(TAG, "setFileSize: " + fileSize);
        this.fileSize = fileSize;
    }

    /**
     * A file size of -1 passes; otherwise the stored kB value must reach IMAGE_SIZE_KB.
     */
    public boolean isFileSizeOK() {
        Log.d(TAG, "isImageSizeOK: " + fileSize);
        return this.getFileSize() == -1 || this.getFileSize() >= ImageCheck.IMAGE_SIZE_KB;
    }

    public boolean isColorCountOK() {
        return this.getColorCount() == -1 || this.getColorCount() >= ImageCheck.IMAGE_COLOR_COUNT;
    }

    public int getColorCount() {
        return colorCount;
    }

    public void setColorCount(int colorCount) {
        this.colorCount = colorCount;
    }

    /**
     * True only when all four measurements are set. Each getter here also writes a log line.
     */
    public boolean isCheckPerformed() {
        return getBrightnessLevel() != -1 && getColorCount() != -1
                && getExifISO() != -1 && getFileSize() != -1;
    }

    public String getLocationName() {
        // Resolved only when both coordinates are non-zero, so a point with latitude exactly 0
        // counts as having no location. The result is kept in memory and is stored only on a later
        // write. A null result means the lookup is retried on the next call.
        if (locationName == null && getLng() != 0 && getLat() != 0) { // lazy loading
            locationName = LocationUtil.getLocationNameByCoords(getLat(), getLng());
        }
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * With EXIF ISO above 0, the image passes if ISO is at or below IMAGE_ISO and brightness is at
     * least the minimum; otherwise the color count decides. Without EXIF, including the unmeasured
     * -1, only the color count decides. For example, a valid ISO with low brightness falls through
     * to the color count check.
     */
    public boolean isImageOK() {
        if (getExifISO() > 0) { // EXIF data found
            if (getExifISO() <= ImageCheck.IMAGE_ISO && getBrightnessLevel() >= ImageCheck.IMAGE_MINIMUM_BRIGHTNESS) {
                return true; // OK image
            } else {
                return getColorCount() >= ImageCheck.IMAGE_COLOR_COUNT;
            }
        } else {
            return getColorCount() >= ImageCheck.IMAGE_COLOR_COUNT;
        }
    }
}
