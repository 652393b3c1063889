package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

    @Test
    public void nextScreenReadsWhatTheLastOneStoredUnderTheSameKey() {
        List<String> containers = Arrays.asList("C001", "C002");
        // The list screen stores the chosen containers and their position, then opens the detail.
        DataStore.getInstance().put(CacheKeys.CONTAINER_LIST, containers);
        DataStore.getInstance().putInt(CacheKeys.CONTAINER_INDEX, 1);

        // The detail screen reads them back under the same keys.
        List<String> read = DataStore.getInstance().get(CacheKeys.CONTAINER_LIST);
        assertEquals("C002", read.get(DataStore.getInstance().getInt(CacheKeys.CONTAINER_INDEX)));
        assertEquals(0, DataStore.getInstance().getInt(CacheKeys.PICKED_QTY));
    }
}
