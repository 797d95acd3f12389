package in.bralenex.app.service.response.data;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads and writes dates as strings in one SimpleDateFormat pattern; null stays JSON null.
 */
public class DateTypeAdapter extends TypeAdapter<Date> {
    private final String pattern;

    public DateTypeAdapter(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(format().format(value));
        }
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        // A JSON null is consumed so the reader moves past it. Reading it with nextString would
        // fail.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String text = in.nextString();
        try {
            return format().parse(text);
        } catch (ParseException e) {
            // Keeps the text that failed to parse, and makes Gson report a syntax error for the
            // bad value.
            throw new JsonSyntaxException("Bad date: " + text, e);
        }
    }

    // One adapter serves every thread Gson runs on, and SimpleDateFormat is not thread-safe.
    private SimpleDateFormat format() {
        // Locale.US keeps month names and digits the same whatever the device's locale is.
        return new SimpleDateFormat(pattern, Locale.US);
    }
}
