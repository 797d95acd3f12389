package in.bralenex.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import in.bralenex.app.UserSession;
import in.bralenex.app.util.LocationUtil;
import in.bralenex.app.util.Log;
import in.bralenex.app.util.database.ImageData;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class ImageItem {
    public static final String FILE_PREFIX = "file://";
    public int count = 1;
    private String name;
    private long imageId;

    private Date date =null;

    private String imagePath;
    private String bucketId;

    /**
     * Set by the two header constructors; items built that way have no image path, so any getter
     * that reaches getImageData passes null to the lookup.
     */
    private boolean isHeader = false;
    private String TAG = getClass().getSimpleName();


    private boolean folder;
    private int width;
    private int height;

    public Date getDate() {
        return date;
    }

    public boolean isHeader() {
        return isHeader;
    }

    /**
     * Shared by almost every getter and setter; null until it is passed to a constructor or loaded
     * by the first getImageData call.
     */
    private ImageData imageData;

    public ImageData getImageData() {
        if(imageData==null) {
            imageData = ImageData.getImageDataFromDBByPath(getImagePath());
        }
        return imageData;
    }


    /**
     * Several entries come from getters that go through getImageData, so printing an item can
     * trigger the database lookup.
     */
    @Override
    public String toString() {
        return "ImageData{" +
                "count=" + count +
                ", name='" + getName() + '\'' +
                ", checked=" + isChecked() +
                ", imageId=" + imageId +
                ", imagePath='" + imagePath + '\'' +
                ", bucketId='" + bucketId + '\'' +
                ", bucketName='" + getBucketName() + '\'' +
                ", folder=" + folder +
                ", isSizeOK=" + isImageSizeOk() +
                ", width=" + width +
                ", height=" + height +
                ", brightnessLevel=" + getBrightnessLevel() +
                ", exifISO=" + getExifISO() +
                '}';
    }

    public String getName() {
        return getImageData().getBucketName();
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return getImageData().isChecked();
    }

    public void setChecked(boolean checked) {
        getImageData().setChecked(checked);
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }


    public String getBucketName() {
        return getImageData().getBucketName();
    }

    public void setBucketName(String bucketName) {
        getImageData().setBucketName(bucketName);
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public boolean isFolder() {
        return folder;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }


    /**
     * Keeps width and height here for getWidth and getHeight, and also pushes them into the
     * record; until this runs, getWidth and getHeight return 0.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        getImageData().setSize(width,height);
    }


    public boolean isImageSizeOk() {
        return getImageData().isSizeOk();
    }


    public int getBrightnessLevel() {
        return getImageData().getBrightnessLevel();
    }

    @Deprecated
    public int setBrightnessLevel(int brightnessLevel) {
        getImageData().setBrightnessLevel(brightnessLevel);
        return brightnessLevel;
    }

    public boolean isExifISO() {
        return getImageData().isExifISO();
    }

    public void update() {
            getImageData().update(getImageData());
    }

    @Override
    public boolean equals(Object o) {
        return this.getImagePath().equals(((ImageItem)(o)).getImagePath());
    }

    public int hashCode() {
        return super.hashCode();
    }
    public ImageItem(String path, ImageData imageData) {
        if (path.startsWith(FILE_PREFIX)) {
            setImagePath(path);
        } else {
            setImagePath(FILE_PREFIX + path);
        }
        this.imageData=imageData;
    }

    public ImageItem(String path) {
        if (path.startsWith(FILE_PREFIX)) {
            setImagePath(path);
        } else {
            setImagePath(FILE_PREFIX + path);
        }
    }
    /**
     * The single-argument constructor normalizes the path first, so setBucketName loads the record
     * for the prefixed path and then writes the name into it.
     */
    public ImageItem(String path, String bucketName) {
        this(path);
        setBucketName(bucketName);
    }

    public int getExifISO() {
        return getImageData().getExifISO();
    }

    public void setExifISO(int exifISO) {
        this.getImageData().setExifISO(exifISO);
    }


    public ImageItem(long date) {
        this.isHeader=true;
        this.date = new Date(date);
    }
    public boolean isBrightnessOK() {
        return getImageData().isBrightnessOK();
    }
    public long getFileSize() {
        return getImageData().getFileSize();
    }

    public void setFileSize(int fileSize) {
        getImageData().setFileSize(fileSize);
    }
    public boolean isFileSizeOK() {
        return getImageData().isFileSizeOK();
    }


    /**
     * True when all five record checks pass or the session skip flag is on. The checks run left to
     * right and stop at the first failure, and the session is asked only after a failure; for
     * example, a failing ISO check gives false unless skipping is enabled.
     */
    public boolean isOkToSelect() {
        return (isBrightnessOK() && isExifISO() &&isFileSizeOK() && isImageSizeOk() && isColorCountOK()) || UserSession.getInstance().isSkipImageCheckEnabled();
    }

    public boolean isColorCountOK() {
        return getImageData().isColorCountOK();
    }

    @Deprecated
    public int setColorCount(int colorCount) {
        getImageData().setColorCount(colorCount);
        return colorCount;
    }

    public int getColorCount() {
        return getImageData().getColorCount();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isChecksPerformed() {
        return getImageData().isCheckPerformed();
    }

    /**
     * Acts only while both stored coordinates are 0 and no place name is set, so it fills them at
     * most once per image. data must be positioned on this image's media store row. Returns true
     * after storing values or when the stream comes back null. Returns false when nothing was
     * needed or the file was skipped.
     */
    public boolean setLocation(Context context, Cursor data) {
       if(getLat()==0 && getLng()==0) {
           if(getLocationNameReturnNull()==null)
           {
               float lat=0;
               float lng=0;
               InputStream inputStream = null;

               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                   Log.d(TAG, "setLocation() called with: getImagePath() = [" + getImagePath() + "]");
                   if (getImagePath().endsWith(".png") || getImagePath().endsWith(".gif") || getImagePath().endsWith(".bmp")) {
                       Log.d(TAG, "setLocation() skipping image: " + getImagePath());
                       return false;
                   }

                   // From Android 10 on, the content URI is built from the row's _ID, and
                   // setRequireOriginal asks for the unredacted file so that EXIF location is
                   // kept; that also needs the media location permission.
                   Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                   uri = Uri.withAppendedPath(uri, data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
                   uri = MediaStore.setRequireOriginal(uri);

                   try {
                       inputStream = context.getContentResolver().openInputStream(uri);
                       if (inputStream != null) {
                           ExifInterface exifInterface = new ExifInterface(inputStream);
                           float[] latlong = new float[2];
                           if (exifInterface.getLatLong(latlong)) {
                               lat = latlong[0];
                               lng = latlong[1];
                           }
                       } else {
                           Log.d(TAG, "Got a null input stream for "+uri);
                           // Returns before anything is stored; the finally block runs but has no
                           // stream to close.
                           return true;
                       }
                   } catch (IOException e) {
                       // A read failure is only printed; lat and lng stay 0 and are still stored
                       // below, along with a place-name lookup for 0,0.
                       e.printStackTrace();
                   } finally {
                       if (inputStream != null) {
                           try {
                               inputStream.close();
                           } catch (IOException e) {
                               e.printStackTrace();
                           }
                       }
                   }
               } else {
                   // Before Android 10 the coordinates come straight from the cursor's LATITUDE
                   // and LONGITUDE columns, so the query must include both.
                   lat = data.getFloat(data.getColumnIndex(MediaStore.Images.ImageColumns.LATITUDE));
                   lng = data.getFloat(data.getColumnIndex(MediaStore.Images.ImageColumns.LONGITUDE));
               }

               setLat(lat);
               setLng(lng);

               // If this yields null while both coordinates are 0, a later call repeats the whole
               // lookup.
               setLocationName(LocationUtil.getLocationNameByCoords(lat, lng));

               return true;

           }
       }

        return false;
    }

    public double getLat() {
        return getImageData().getLat();
    }

    public void setLat(double lat) {
        getImageData().setLat(lat);
    }

    public double getLng() {
        return getImageData().getLng();
    }

    public void setLng(double lng) {
        getImageData().setLng(lng);
    }

    public String getLocationNameReturnNull() {
        return getImageData().getLocationName();
    }
    public String getLocationName() {
        if(getImageData().getLocationName()==null)
            return "Location not available";

        return getImageData().getLocationName();
    }
    private void setLocationName(String locationName) {
        getImageData().setLocationName(locationName);
    }

    //Header fields
    private String headerName;
    /**
     * isHeader comes from the caller; no path or record is set.
     */
    public ImageItem(String headerName, boolean isHeader) {
        this.isHeader = isHeader;
        setHeaderName(headerName);
    }

    public String getHeaderName() {
        return headerName;
    }

    public boolean isImageOK() {
        return getImageData().isImageOK();
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }
}
