/*
 * Parses a two-entry location answer and turns it into table rows: a header of item code, batch,
 * quantity and an empty fourth column, then one row per entry.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import fenladex.wms.entity.LocationDetailEntity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RowConverterTest {

    @Test
    public void headerRowThenOneRowPerLocationWithAnEmptyMark() {
        LocationDetailEntity entity = JsonParser.fromJson("{\"error\":false,\"data\":["
                + "{\"id\":\"7\",\"itemCode\":\"A100\",\"batch\":\"B1\",\"qty\":25,\"qtyRatio\":10},"
                + "{\"id\":\"8\",\"itemCode\":\"A200\",\"qty\":3,\"qtyRatio\":1}]}", LocationDetailEntity.class);

        // As the pick-override screens build their location list.
        List<List<String>> rows = RowConverter.INSTANCE.toRows(entity.getData(), 4, "");

        // Quantity 25 with ratio 10 shows as 2.5, the second entry's missing batch becomes an
        // empty string, and the fourth column takes the given mark "".
        assertEquals(Arrays.asList(
                Arrays.asList("商品编码", "批次", "数量", ""),
                Arrays.asList("A100", "B1", "2.5", ""),
                Arrays.asList("A200", "", "3", "")), rows);
        // The rows must be mutable, because the mark column is filled in later, here with "1".
        rows.get(2).set(3, "1");
        assertEquals("1", rows.get(2).get(3));
    }
}
