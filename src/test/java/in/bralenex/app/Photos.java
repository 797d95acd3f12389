package in.bralenex.app;

import android.graphics.Bitmap;
import android.graphics.Color;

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
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int r = clamp(brightness - 24 + (x * 48 / width));
                int g = clamp(brightness - 24 + (y * 48 / height));
                int b = clamp(brightness - 12 + ((x + y) % 25));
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

    /** Writes count photos and saves them, with the title, as the selection the app keeps. */
    public static List<String> saveBook(File dir, int count, String title) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String path = jpeg(dir, "photo" + i + ".jpg", 110 + i * 3, 640, 480).getAbsolutePath();
            ImageList.add(path);
            paths.add(path);
        }
        ImageList.setTitle(title);
        ImageList.saveToPrefs();
        return paths;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
