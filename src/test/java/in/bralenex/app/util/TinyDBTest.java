package in.bralenex.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TinyDBTest {

    @Test
    public void listsKeepPathsWithSeparatorsAndEmptyEntries() {
        TinyDB db = new TinyDB(RuntimeEnvironment.getApplication());
        assertTrue(db.getListString("missing").isEmpty());

        List<String> paths = Arrays.asList("/sdcard/a,b;c|d.jpg", "", "/x/y z.png", "e");
        db.putListString("list", paths);
        assertEquals(paths, db.getListString("list"));
        assertEquals(paths, new TinyDB(RuntimeEnvironment.getApplication()).getListString("list"));

        db.putListString("list", Arrays.asList());
        assertTrue(db.getListString("list").isEmpty());
    }
}
