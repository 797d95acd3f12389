package in.bralenex.app.service.response.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class PhotoBookTest {

    static PhotoBook book(String json) {
        return new Gson().fromJson(json, PhotoBook.class);
    }

    @Test
    public void statusIsDerivedFromUrlsOnlyWhenTheShopGaveNone() {
        PhotoBook b = book("{\"imageCount\":3}");
        assertEquals(PhotoBook.STATUS_RE_UPLOAD, b.getStatus());
        b.setImageFileURL(0, "u0");
        b.setImageFileURL(1, "");
        b.setImageFileURL(2, "u2");
        assertEquals(PhotoBook.STATUS_UPLOADED, b.getStatus());
        assertTrue(b.getStatusBoolean());

        assertEquals(PhotoBook.STATUS_SHIPPED, book("{\"imageCount\":3,\"status\":\"Shipped\"}").getStatus());
        assertNull(book("{}").getStatus());
        assertTrue(book("{}").getStatusBoolean());
    }

    @Test
    public void slotsAreReadAndWrittenByFieldName() {
        PhotoBook b = book("{\"imageCount\":32}");
        b.setPathIndexes(new ArrayList<>(Arrays.asList("a", "b", "c")));
        ArrayList<String> files = b.getFilesList();
        assertEquals(32, files.size());
        assertEquals(Arrays.asList("a", "b", "c", "null"), files.subList(0, 4));

        b.setImageFileURL(31, "last");
        b.setImageFileURL(32, "none");
        assertTrue(b.hasValue("url_31"));
        assertEquals("last", b.url_31);
        assertFalse(b.hasValue("url_32"));
        assertFalse(b.hasValue("url_0"));
        assertEquals("url_7", b.getIndexURL(7));
    }
}
