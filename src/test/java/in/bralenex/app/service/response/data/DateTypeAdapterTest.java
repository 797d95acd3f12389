package in.bralenex.app.service.response.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import in.bralenex.app.service.response.models.User;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class DateTypeAdapterTest {

    @Test
    public void writesAndReadsInItsPatternWithNullAsJsonNull() throws Exception {
        DateTypeAdapter adapter = new DateTypeAdapter("dd.MM.yyyy HH:mm");
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2021-03-04 05:06");

        assertEquals("\"04.03.2021 05:06\"", adapter.toJson(date));
        assertEquals(date, adapter.fromJson("\"04.03.2021 05:06\""));
        assertEquals("null", adapter.toJson(null));
        assertNull(adapter.fromJson("null"));
        assertThrows(JsonSyntaxException.class, () -> adapter.fromJson("\"2021-03-04\""));
    }

    @Test
    public void modelsReadCreatedAtInFullPattern() throws Exception {
        User user = new Gson().fromJson("{\"createdAt\":\"2020-01-31 14:05:09\"}", User.class);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2020-01-31 14:05:09"), user.getCreatedAt());
    }
}
