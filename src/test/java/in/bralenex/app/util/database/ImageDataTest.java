/*
 * Pins the thresholds of ImageData's photo-quality checks with cases on each side of every limit.
 * One test covers the overall isImageOK verdict, and the other covers each separate check,
 * including the negative values that stand for an unmeasured property.
 */
package in.bralenex.app.util.database;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageDataTest {

    /**
     * Builds an image from the given measurements, so each case can vary one value and leave the
     * others at 0.
     */
    private static ImageData data(int iso, int brightness, int colors, int bytes, int width, int height) {
        ImageData data = new ImageData("file:///photo.jpg");
        data.setExifISO(iso);
        data.setBrightnessLevel(brightness);
        data.setColorCount(colors);
        data.setFileSize(bytes);
        data.setSize(width, height);
        return data;
    }

    @Test
    public void imageIsOkWithLowIsoAndEnoughLightElseOnlyWithEnoughColours() {
        // A colour count of 0 still passes here, because ISO 1600 and brightness 80 are enough on
        // their own.
        assertEquals(true, data(1600, 80, 0, 0, 0, 0).isImageOK());
        assertEquals(false, data(1601, 80, 1299, 0, 0, 0).isImageOK());
        assertEquals(false, data(1600, 79, 1299, 0, 0, 0).isImageOK());
        assertEquals(true, data(1601, 80, 1300, 0, 0, 0).isImageOK());
        // ISO -2 passes isExifISO, and brightness 200 is in range, yet the verdict here depends on
        // the colour count alone.
        assertEquals(false, data(-2, 200, 1299, 0, 0, 0).isImageOK());
        assertEquals(true, data(-2, 200, 1300, 0, 0, 0).isImageOK());
    }

    @Test
    public void eachCheckPassesFromItsThresholdAndWhileUnmeasured() {
        // Each pair is a brightness and 1 for pass or 0 for fail. Values from 80 to 250 pass, and
        // -1 passes as unmeasured.
        int[][] cases = {{79, 0}, {80, 1}, {250, 1}, {251, 0}, {-1, 1}};
        for (int[] c : cases) {
            assertEquals("brightness " + c[0], c[1] == 1, data(0, c[0], 0, 0, 0, 0).isBrightnessOK());
        }
        assertEquals(false, data(0, 0, 0, 65535, 0, 0).isFileSizeOK());
        assertEquals(true, data(0, 0, 0, 65536, 0, 0).isFileSizeOK());
        // A file size of -1 passes, but -2 does not, so only -1 is treated as unmeasured.
        assertEquals(true, data(0, 0, 0, -1, 0, 0).isFileSizeOK());
        assertEquals(false, data(0, 0, 0, -2, 0, 0).isFileSizeOK());
        assertEquals(false, data(0, 0, 1299, 0, 0, 0).isColorCountOK());
        assertEquals(true, data(0, 0, 1300, 0, 0, 0).isColorCountOK());
        assertEquals(true, data(0, 0, -1, 0, 0, 0).isColorCountOK());
        // The image passes only when one side exceeds 500. Either side will do, and 500 by 500
        // fails.
        assertEquals(false, data(0, 0, 0, 0, 500, 400).isSizeOk());
        assertEquals(true, data(0, 0, 0, 0, 501, 400).isSizeOk());
        assertEquals(true, data(0, 0, 0, 0, 400, 501).isSizeOk());
        assertEquals(false, data(0, 0, 0, 0, 500, 500).isSizeOk());
        assertEquals(true, data(1600, 0, 0, 0, 0, 0).isExifISO());
        assertEquals(false, data(1601, 0, 0, 0, 0, 0).isExifISO());
        assertEquals(true, data(-2, 0, 0, 0, 0, 0).isExifISO());
        // ISO -1 fails while -2 passes, which is the reverse of the size and brightness checks.
        assertEquals(false, data(-1, 0, 0, 0, 0, 0).isExifISO());
    }
}
