/*
 * Maps coordinates to the nearest known city and builds MediaStore image queries. init reads the
 * cities.csv asset into a static list of named points, and getLocationNameByCoords scans that list
 * linearly with Location.distanceTo. The query methods select images with a positive width, newest
 * DATE_TAKEN first. They can narrow this to one bucket name or, below Android 10, to images with a
 * nonzero longitude.
 */
package in.bralenex.app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.opencsv.CSVReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LocationUtil {


    public static final String NO_LOCATION = "Location not available";
    /**
     * Rebuilt by each prepareCSV call and empty until init runs; while it is empty every lookup
     * returns NO_LOCATION.
     */
    private static final List<CityLocation> cityLocationlist = new ArrayList<>();
    /**
     * Created on the first lookup and reused; each call overwrites its latitude and longitude.
     */
    private static Location location;
    private static String TAG = "LocationUtil";
    /**
     * Used with a bound argument, and LIKE makes % and _ in a bucket name act as wildcards.
     */
    static String SELECTION_FOLDER = "bucket_display_name LIKE ";
    static String SELECTION_WIDTH = "width>0";
    static String AND = " AND ";
    static String SELECTION_ORDER = MediaStore.Images.Media.DATE_TAKEN + " DESC";

    public static String getLocationNameByCoords(double lat, double lng) {
        if (location == null) {
            location = new Location("");
        }
        Log.d("getLocationName", "lat:lng " + lat + ":" + lng);
        String locationName = NO_LOCATION;
        // (0, 0) is taken as having no coordinates and returns before any distance is measured.
        if (lat == 0 && lng == 0) {
            return NO_LOCATION;
        }
        location.setLatitude(lat);
        location.setLongitude(lng);


        // Pick the nearest known city
        if (cityLocationlist.size() > 0) {
            // Starts at 1e9 metres, far above any distance on Earth, so the first city always wins
            // the first comparison. The strict test keeps the earlier city on a tie.
            float delta = 1e9f;
            for (CityLocation tmp : cityLocationlist) {
                float curDelta = tmp.getLoc().distanceTo(location);
                if (delta > curDelta) {
                    delta = curDelta;
                    locationName = tmp.getName();
                }
            }
        }
        return locationName;
    }

    private static void prepareCSV(Context context) {
        cityLocationlist.clear();
        if (context != null && context.getAssets() != null) {
            AssetManager am = context.getAssets();
            // Each row must be name, latitude and longitude in decimal degrees. A header or a bad
            // number throws NumberFormatException, which is not caught here and escapes init. On
            // IOException the rows read so far are kept.
            try (CSVReader reader = new CSVReader(new InputStreamReader(am.open("cities.csv")))) {
                String[] nextLine;
                while ((nextLine = reader.readNext()) != null) {
                    cityLocationlist.add(new CityLocation(nextLine));
                }

            } catch (IOException e) {
                e.printStackTrace();

            }
        }
        Log.d(TAG, "reader: " + cityLocationlist.size());
    }

    public static void init(Context context) {
        prepareCSV(context);

    }

    public static Cursor getFolderCursorQuery(final Context context, String bucketName) {
        if (context == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        Uri pictures = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor;
        String bucketToQuery = null;
        // A null bucket queries all images; otherwise the bucket name is passed as a selection
        // argument.
        if (bucketName == null) {
            cursor = contentResolver.query(pictures, null, SELECTION_WIDTH, null, SELECTION_ORDER);
        } else {
            bucketToQuery = SELECTION_FOLDER + "?";
            cursor = contentResolver.query(pictures, null,
                    SELECTION_WIDTH + AND + bucketToQuery, new String[]{bucketName}, SELECTION_ORDER);
        }
        // The resolver may also return null; the caller owns the cursor and must close it.
        return cursor;
    }

    public static Cursor getCursorQuery(final Context context) {
        if (context == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        Uri pictures = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return contentResolver.query(pictures, null, SELECTION_WIDTH, null, SELECTION_ORDER);
    }

    public enum CursorType {
        ALBUMS, ALL_IMAGES
    }

    public static Cursor getCursorTypedQuery(final Context context, final CursorType type) {
        if (context == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        Uri pictures = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String selection;
        switch (type) {
            case ALBUMS:
                // Same selection as getCursorQuery.
                selection = SELECTION_WIDTH ;
                break;

            case ALL_IMAGES:
            default:

                // Before Android 10 (API 29) only images with a nonzero longitude are selected;
                // from Android 10 on, all images with a width are.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    selection = "longitude!=0" + AND + SELECTION_WIDTH;
                } else {

                    selection = SELECTION_WIDTH;
                }

                break;
        }
        return contentResolver.query(pictures, null, selection, null, SELECTION_ORDER);
    }

    private static class CityLocation {
        final private String name;
        final private Location loc;

        /**
         * Columns 0, 1 and 2 give the name, latitude and longitude; a row with fewer columns
         * throws ArrayIndexOutOfBoundsException.
         */
        public CityLocation(String[] nextLine) {
            this.name = nextLine[0];
            this.loc = new Location("");
            loc.setLatitude(Double.parseDouble(nextLine[1]));
            loc.setLongitude(Double.parseDouble(nextLine[2]));
        }

        public Location getLoc() {
            return loc;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "CityLocation{" +
                    "name='" + name + '\'' +
                    '}';
        }
    }
}
