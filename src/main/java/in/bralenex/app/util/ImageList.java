/*
 * Keeps one process-wide selection of image paths as a list of 31 slots, where the marker "e"
 * means an empty slot. Adding fills the first empty slot, removing puts the marker back, and every
 * change sets a flag. saveToPrefs writes the list and title only when that flag is set and at
 * least 13 slots are filled. loadSelectedImages restores or resets the selection only while no
 * slot is filled.
 */
package in.bralenex.app.util;

import android.content.Context;

import in.bralenex.app.util.upload.UploadImageService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ImageList {

    private static String TAG = "ImageList";
    private static boolean changed = false;
    private static ArrayList<String> selectedImages;
    private static String title;
    /**
     * Placeholder for an empty slot; size counts skip every entry equal to it.
     */
    public static final String EMPTY_IMAGE = "e";

    public static int getSelectedImagesSize() {
        int selectedSize = 0;

        // This call also creates the 31 empty slots if the list is null.
        if (getSelectedImages() != null) {
            for (String cur : selectedImages) {
                if (!EMPTY_IMAGE.equals(cur)) {
                    selectedSize++;
                }
            }
        }
        return selectedSize;
    }

    public static ArrayList<String> getSelectedImages() {
        if (selectedImages == null) {
            selectedImages = new ArrayList<String>();
            for (int i = 0; i < ImageCheck.MAX_PICTURES_COUNT; i++) {
                selectedImages.add(EMPTY_IMAGE);
            }
        }
        return selectedImages;
    }

    /**
     * Stores the given list itself and pads it with placeholders up to 31 entries. Longer lists
     * are kept whole, and null leaves the next getter call to build a fresh empty list.
     */
    public static void setSelectedImages(ArrayList<String> selectedList) {
        selectedImages = selectedList;
        if (selectedList != null) {
            for (int i = selectedList.size(); i < ImageCheck.MAX_PICTURES_COUNT; i++) {
                selectedImages.add(i, ImageList.EMPTY_IMAGE);
            }
        }
    }

    public static void add(final String path) {
        // Fills the first empty slot, so with [a, e, b, e, ...] the path goes to index 1. When all
        // 31 slots are filled the path is dropped, yet the flag is still set.
        for (int i = 0; i < ImageCheck.MAX_PICTURES_COUNT; i++) {
            String cur = getSelectedImages().get(i);
            if (EMPTY_IMAGE.equals(cur)) {
                getSelectedImages().set(i, path);
                break;
            }

        }
        setChanged();
    }

    private static void setChanged() {
        setChanged(true);
    }

    public static void remove(String path) {
        // Only the first matching slot is cleared; a path not in the list gives -1, and set then
        // throws IndexOutOfBoundsException.
        int index = getSelectedImages().indexOf(path);
        getSelectedImages().set(index, EMPTY_IMAGE);
        setChanged();
    }

    public static void remove(final int index) {
        getSelectedImages().set(index, EMPTY_IMAGE);
        setChanged();
    }

    public static boolean isChanged() {
        return changed;
    }

    public static void setChanged(boolean isChanged) {
        changed = isChanged;
        Log.d(TAG, "setChanged " + isChanged + " - list: " + getSelectedImages().toString());

    }

    public static String getTitle() {
        return title;
    }

    public static void setTitle(String mTitle) {
        title = mTitle;
        // A null title does not mark the selection as changed.
        if (mTitle != null) {
            setChanged();
        }
    }

    public static void swap(final int from, final int to) {
        Log.d(TAG, "path from: " + from + " : " + getSelectedImages().get(from));
        Log.d(TAG, "path to: " + to + " : " + getSelectedImages().get(to));
        Collections.swap(getSelectedImages(), from, to);
        Log.d(TAG, "path from: " + from + " : " + getSelectedImages().get(from));
        Log.d(TAG, "path to: " + to + " : " + getSelectedImages().get(to));
        setChanged();
    }

    public static void saveToPrefs() {
        Log.d(TAG, "saveToPrefs()");
        // With 12 filled slots nothing is written and the flag stays set, so a later call after a
        // 13th add saves.
        if (isChanged() && getSelectedImagesSize() >= ImageCheck.MAX_PICTURES_COUNT_BEFORE_SAVE) {
            Log.d(TAG, "path from: " + 0 + " : " + getSelectedImages().get(0));
            Log.d(TAG, "saving images: " + getSelectedImagesSize());
            PrefUtils.saveBookImages(getSelectedImages(), getTitle());
            setChanged(false);
        } else {
            Log.d(TAG, "isChanged() = false");
        }
    }

    public static int getSavedSelectedImagesSize() {
        int selectedSize = 0;
        // Counts the copy held in preferences, not the in-memory list.
        final ArrayList<String> savedSelectedList = PrefUtils.getSavedSelectedList();
        if (savedSelectedList != null) {
            for (String cur : savedSelectedList) {
                if (!EMPTY_IMAGE.equals(cur)) {
                    selectedSize++;
                }
            }
        }
        Log.d(TAG, "getSavedSelectedImagesSize() = " + selectedSize + " saved list = " + savedSelectedList);
        return selectedSize;
    }

    public static String get(int position) {

        return getSelectedImages().get(position);
    }

    private static boolean checkFileExist(String path) {
        File f = new File(path);
        if (!f.exists()) {
            Log.d(TAG, "path: " + path + " FAILED");
            return false;
        }
        Log.d(TAG, "path: " + path + " PASSED");
        return true;
    }

    public static void startUpload(final Context context, final String objectId) {
        UploadImageService.startUpload(context, objectId);
    }

    public static void loadSelectedImages(boolean useSavedList) {
        // Acts only when no slot holds a path, so an in-progress selection is never replaced.
        // Restoring pads the saved list to 31 and, when a saved title exists, marks the selection
        // changed.
        if (getSelectedImagesSize() == 0) {
            if (useSavedList) {
                setSelectedImages(PrefUtils.getSavedSelectedList());
                setTitle(PrefUtils.getSavedSelectedTitle());
            } else {
                // Null here makes the next access build 31 fresh empty slots.
                setSelectedImages(null);
                setTitle(null);
            }
        }
        Log.d(TAG, "useSaved: " + useSavedList + " selectedImages = " + getSelectedImagesSize());
    }

}
