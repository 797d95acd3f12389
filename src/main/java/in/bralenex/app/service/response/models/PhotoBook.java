/*
 * Model of a photo book order with up to 32 image slots. Each slot has a public path_N field for
 * the local file and a url_N field for the uploaded image. The fields are reached by name through
 * reflection. setup builds a new book from saved preferences. setImageFileURL fills url slots as
 * uploads finish. getStatus and isUploaded derive progress from which url slots are non-null.
 */
package in.bralenex.app.service.response.models;

import in.bralenex.app.UserSession;
import in.bralenex.app.util.ImageCheck;
import in.bralenex.app.util.Log;
import in.bralenex.app.util.PrefUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.UUID;

public class PhotoBook extends BaseOwnedModel {
    private int orderId;
    private String trackingNumber;
    private static final String TAG = "PhotoBook";
    private static final String PATH_PREFIX = "path_";
    private static final String URL_PREFIX = "url_";
    public static final String STATUS_PROCESSING = "Processing";
    public static final String STATUS_UPLOADED = "Uploaded";
    public static final String STATUS_DOWNLOADED = "Downloaded";
    public static final String STATUS_SHIPPED = "Shipped";
    public static final String STATUS_CANCELLED = "Cancelled";
    public static final String STATUS_RE_UPLOAD = "Re-Upload";
    private String status;
    private String title;

    private String albumId;
    private String orderNumber;
    // The path_N and url_N fields are read and written by name through reflection
    public String path_0, path_1, path_2, path_3, path_4, path_5, path_6, path_7, path_8, path_9, path_10, path_11, path_12, path_13, path_14, path_15, path_16, path_17, path_18, path_19, path_20, path_21, path_22, path_23, path_24, path_25, path_26, path_27, path_28, path_29, path_30, path_31;
    public String url_0, url_1, url_2, url_3, url_4, url_5, url_6, url_7, url_8, url_9, url_10, url_11, url_12, url_13, url_14, url_15, url_16, url_17, url_18, url_19, url_20, url_21, url_22, url_23, url_24, url_25, url_26, url_27, url_28, url_29, url_30, url_31;
    private int imageCount;


    /**
     * Creates a book with a random UUID album id and the saved title. The image count is set to
     * the maximum rather than the number of paths, and the saved upload list fills the path slots
     * in order.
     */
    public static PhotoBook setup() {
        PhotoBook photoBook = new PhotoBook();
        photoBook.setAlbumID(UUID.randomUUID().toString());
        photoBook.setAlbumTitle(PrefUtils.getSavedSelectedTitle());
        photoBook.setImageCount(ImageCheck.MAX_PICTURES_COUNT);
        photoBook.setPathIndexes(PrefUtils.getUploadList());
        Log.d(TAG, "paths: " + PrefUtils.getUploadList());
        return photoBook;
    }

    /**
     * Linear scan of the session's book list. Returns the first book whose object id equals the
     * given id, or null when none matches.
     */
    public static PhotoBook getFromLocalByID(String id) {
        for (PhotoBook book : UserSession.getInstance().getBralenex()) {
            if (book.getObjectId().equals(id)) {
                return book;
            }
        }
        return null;
    }

    public void setImageFileURL(int indexChild, String url) {
        setVarValue(getIndexURL(indexChild), url);
        Log.d(TAG, "setImageFileURL(): " + getIndexURL(indexChild) + ": " + url);
    }

    /**
     * Writes a public field named by fieldName. An unknown name, such as url_32, raises
     * NoSuchFieldException, which is printed and otherwise ignored.
     */
    private void setVarValue(String fieldName, String value) {
        try {
            Field field = PhotoBook.class.getField(fieldName);
            field.set(this, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "PhotoBook{" + getImageCount() + " : " + getTitle() + "}";
    }

    private String getIndexPath(int indexChild) {
        return PATH_PREFIX + indexChild;
    }

    public String getIndexURL(int indexChild) {
        return URL_PREFIX + indexChild;
    }

    public String getAlbumID() {
        return albumId;
    }

    public void setAlbumID(String albumID) {
        this.albumId = albumID;
    }

    public String getTitle() {
        return title;
    }

    public void setAlbumTitle(String albumTitle) {
        this.title = albumTitle;
    }

    /**
     * With no stored status and images expected, the status is derived. Any null url slot below
     * the count gives Re-Upload, otherwise Uploaded. Example: count 3 with url_2 still null gives
     * Re-Upload. A stored status, or a count of 0, returns status as it is, possibly null.
     */
    public String getStatus() {
        if (status == null && getImageCount() > 0) {
            for (int i = 0; i < getImageCount(); i++) {
                if (!hasValue(getIndexURL(i))) {
                    return STATUS_RE_UPLOAD;
                }
            }
            return STATUS_UPLOADED;
        } else {
            return status;
        }
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    /**
     * Slot i gets paths.get(i). Entries past index 31 have no field, so they are printed and
     * dropped.
     */
    public void setPathIndexes(ArrayList<String> paths) {
        for (int i = 0; i < paths.size(); i++) {
            try {
                PhotoBook.class.getField(getIndexPath(i)).set(this, paths.get(i));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads path_0 up to the image count. Unset slots come back as the string "null" because of
     * String.valueOf, so the list length equals the count when it is at most 32.
     */
    public ArrayList<String> getFilesList() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < getImageCount(); i++) {
            try {
                String val = String.valueOf(PhotoBook.class.getField(getIndexPath(i)).get(this));
                list.add(val);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * True when every url slot below the image count is non-null, and trivially true for a count
     * of 0.
     */
    public boolean isUploaded() {
        for (int i = 0; i < getImageCount(); i++) {
            if (!hasValue(getIndexURL(i))) {
                return false;
            }
        }
        return true;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    /**
     * Any non-null value counts, including an empty string. An unknown field name yields false.
     */
    public boolean hasValue(String fieldName) {
        try {
            Field field = PhotoBook.class.getField(fieldName);
            Object val = field.get(this);
            if (val == null) {
                return false;
            }
            return true;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getTrackingNumber() {
        return trackingNumber;
    }
}
