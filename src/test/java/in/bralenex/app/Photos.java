package in.bralenex.app;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import in.bralenex.app.util.ImageList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Real photo files for tests: JPEGs of a known size and brightness, and a saved book selection. */
public final class Photos {
    private Photos() {
    }

    /**
     * Writes a width x height JPEG whose pixels vary around the given grey level (0..255), so it
     * holds thousands of colours.
     */
    public static File jpeg(File dir, String name, int brightness, int width, int height) {
        // With the default spread of 48, each channel covers about 48 levels around the grey
        // level.
        return jpeg(dir, name, brightness, width, height, 48);
    }

    /** As above, the channels spread over the given range around the grey level. */
    public static File jpeg(File dir, String name, int brightness, int width, int height, int spread) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // width * height must fit in an int. 1024 x 768 is 786,432.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Red rises across the width and green down the height. At brightness 128 and
                // spread 48, red runs from 104 at x 0 to 151 at the right edge. clamp keeps values
                // in 0..255 near black or white.
                int r = clamp(brightness - spread / 2 + (x * spread / width));
                int g = clamp(brightness - spread / 2 + (y * spread / height));
                // Blue cycles with x + y over spread/2 + 1 steps. The +1 keeps the modulus
                // non-zero when spread is 0 or 1.
                int b = clamp(brightness - spread / 4 + ((x + y) % (spread / 2 + 1)));
                pixels[y * width + x] = Color.rgb(r, g, b);
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** Writes EXIF tags (name, value, name, value, ...) into a JPEG. */
    public static File exif(File file, String... tags) {
        try {
            ExifInterface exif = new ExifInterface(file);
            // Tags come in name/value pairs. An odd count runs past the end of the array.
            for (int i = 0; i < tags.length; i += 2) {
                exif.setAttribute(tags[i], tags[i + 1]);
            }
            // Nothing reaches the file until saveAttributes rewrites it.
            exif.saveAttributes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** Writes count photos and saves them (file:// URIs, as the gallery keeps them) with the title. */
    public static List<String> saveBook(File dir, int count, String title) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Brightness 110, 113, 116, and so on gives each 640 x 480 photo its own grey level.
            String path = "file://" + jpeg(dir, "photo" + i + ".jpg", 110 + i * 3, 640, 480).getAbsolutePath();
            ImageList.add(path);
            paths.add(path);
        }
        // The title is set before saving, so the selection and the title are stored together.
        ImageList.setTitle(title);
        ImageList.saveToPrefs();
        return paths;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
