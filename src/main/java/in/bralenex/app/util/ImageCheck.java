/*
 * Measures images for brightness and color variety, and holds limits for these checks. Brightness
 * is the mean of the per-pixel red, green and blue averages on a 0–255 scale. It is computed from
 * a file, a pixel array or a bitmap scaled down tenfold. Color variety is the count of distinct
 * pixel values, taken from a central box of a bitmap or from a whole file decoded as RGB_565.
 * ImageList reads the picture-count constants.
 */
package in.bralenex.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;

public class ImageCheck {


    public static void getImageLightness(String imagePath) {

        // Reads the whole file into memory and decodes it; a missing file leaves the byte array
        // null.
        Bitmap bitmap = getBitmapFromArray(getBytesFromSource(imagePath));

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int pixSize = width * height;
        int redBucket = 0;
        int greenBucket = 0;
        int blueBucket = 0;
        for (int pixelY = 0; pixelY < height; pixelY++) {
            for (int pixelX = 0; pixelX < width; pixelX++) {
                int color = bitmap.getPixel(pixelX, pixelY);
                redBucket += Color.red(color);
                greenBucket += Color.green(color);
                blueBucket += Color.blue(color);

            }
        }
        // Integer division, so each channel mean rounds down: pixels (255,0,0) and (0,0,255) give
        // means 127, 0 and 127, and brightness 84.
        redBucket = redBucket / pixSize;
        greenBucket = greenBucket / pixSize;
        blueBucket = blueBucket / pixSize;
        Color.rgb(redBucket, greenBucket, blueBucket);
        final int brightness = (int) Math.floor((redBucket + greenBucket
                + blueBucket) / 3);
        Log.d("check", "brightness=" + brightness);
    }

    public static int getImageBrightness(int[] pixels, int width, int height) {
        final int size = width * height;
        int redSum = 0;
        int greenSum = 0;
        int blueSum = 0;
        // Channel sums stay within int only while the pixel count is at most 8,421,504, since 255
        // × 8,421,504 is just under 2^31.
        for (int i = 0; i < size; i++) {
            redSum += Color.red(pixels[i]);
            greenSum += Color.green(pixels[i]);
            blueSum += Color.blue(pixels[i]);
        }
        int brightness = (int) Math.floor((redSum / size + greenSum / size + blueSum
                / size) / 3);
        Log.d("check", "brightness=" + brightness);
        return brightness;
    }

    public static int getImageBrightness(Bitmap bitmap) {

        // Each side is cut to a tenth, so a 1000×800 bitmap becomes 100×80 and 8000 pixels are
        // summed. Each side must be at least 10 pixels, since createScaledBitmap rejects a zero
        // size.
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 10,
                bitmap.getHeight() / 10, true);

        final int[] pixels = new int[scaledBitmap.getWidth() * scaledBitmap.getHeight()];
        scaledBitmap.getPixels(pixels, 0, scaledBitmap.getWidth(),
                0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());

        int redSum = 0;
        int greenSum = 0;
        int blueSum = 0;
        for (int i = 0; i < pixels.length; i++) {
            redSum += Color.red(pixels[i]);
            greenSum += Color.green(pixels[i]);
            blueSum += Color.blue(pixels[i]);
        }
        int brightness = (int) Math.floor((redSum / pixels.length + greenSum / pixels.length + blueSum
                / pixels.length) / 3);
        // Frees only the scaled copy; the caller's bitmap stays usable.
        scaledBitmap.recycle();
        return brightness;
    }

    private static Bitmap getBitmapFromArray(byte[] decodedByte) {
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    private static byte[] getBytesFromSource(String source) {
        File file = new File(source);
        byte[] fileData = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // Sizes the buffer from the file length and fills it with one read call.
            fileData = new byte[(int) file.length()];
            fis.read(fileData);
        } catch (FileNotFoundException e) {
            System.out.println("File not found" + e);
        } catch (IOException ioe) {
            System.out.println("Exception while reading file " + ioe);
        } finally {
            // close the streams using close method
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ioe) {
                System.out.println("Error while closing stream: " + ioe);
            }

        }
        return fileData;
    }


    /**
     * Number of slots ImageList keeps for selected pictures.
     */
    public static final int MAX_PICTURES_COUNT = 31;
    public static final int NOT_AVAILABLE = -2;
    /**
     * Minimum number of filled slots before ImageList writes the selection to preferences.
     */
    public static final int MAX_PICTURES_COUNT_BEFORE_SAVE = 13;

    public static final String FIELD_SIZE_PX = "_size_px";
    public static final String FIELD_SIZE_KB = "_size_kb";
    public static final String FIELD_ISO = "_iso";
    public static final String FIELD_COLOR_COUNT = "_color_count";
    public static final String FIELD_BRIGHTNESS_MIN = "_min_brightness";
    public static final String FIELD_BRIGHTNESS_MAX = "_max_brightness";


    /**
     * These are not final, so the limits can be changed at run time; 64 × 1024 is 65536.
     */
    public static int IMAGE_SIZE_KB = 64 * 1024;
    public static int IMAGE_SIZE_PX = 500;
    public static int IMAGE_ISO = 1600;
    public static int IMAGE_COLOR_COUNT = 1300;
    public static int IMAGE_MINIMUM_BRIGHTNESS = 80;
    public static int IMAGE_MAXIMUM_BRIGHTNESS = 250;

    public static int getNumberOfColors(final Bitmap bitmap) {
        HashSet<Integer> set = new HashSet<>();
        int numberOfColors;
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // The area of the sampled box.
        final int size = (width / 10 * 8) * (height / 10 * 8);
        int[] pixels = new int[size];
        // The stride equals the box width, so rows are packed one after another in the array.
        bitmap.getPixels(pixels, 0, width / 10 * 8, width / 10, height / 10, width / 10 * 8, height / 10 * 8);
        for (int pixel : pixels) {
            set.add(pixel);

        }
        numberOfColors = set.size();
        set.clear();
        return numberOfColors;
    }


    /**
     * Returns -1 when the file does not exist or is not an image. RGB_565 decoding lowers the
     * number of distinct values possible.
     */
    public static int getNumberOfColors(String imageForScanning) {
        HashSet<Integer> set = new HashSet<>();
        int numberOfColors;
        final File file = new File(imageForScanning);

        if (file.exists()) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Dropping to 16 bits per pixel also halves the memory of the decoded image.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            final Bitmap bitmap = BitmapFactory.decodeFile(imageForScanning, options);
            if (bitmap == null) {
                return -1;
            }
            final int height = bitmap.getHeight();
            final int width = bitmap.getWidth();
            final int size = height * width;
            int[] pixels = new int[size];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            for (int pixel : pixels) {
                set.add(pixel);

            }

            numberOfColors = set.size();
            set.clear();
            // The bitmap is decoded in this method, so it is recycled here once its colors are
            // counted.
            bitmap.recycle();

        } else {
            numberOfColors = -1;
        }
        return numberOfColors;
    }


}
