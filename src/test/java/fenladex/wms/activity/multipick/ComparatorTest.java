/*
 * Checks the orders in which pick lines, built from JSON through JsonParser, are sorted by a chain
 * of wrapped comparators and by the two quantity comparators.
 */
package fenladex.wms.activity.multipick;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fenladex.wms.entity.pick.PickTaskDetail;
import unnamed.JsonParser;

/** The orders the line lists are sorted in. */
@RunWith(RobolectricTestRunner.class)
public class ComparatorTest {

    /**
     * Company C1 and item A are the same on every line, so in the chain test only ship-to, load
     * and from-location can tell lines apart.
     */
    private static PickTaskDetail.PickTaskItem line(int id, String shipTo, String loadId, String fromLoc, int qty) {
        return JsonParser.fromJson("{\"id\":" + id + ",\"shipTo\":\"" + shipTo + "\",\"loadId\":\"" + loadId
                + "\",\"fromLoc\":\"" + fromLoc + "\",\"fromQty\":" + qty + ",\"companyCode\":\"C1\",\"itemCode\":\"A\"}",
                PickTaskDetail.PickTaskItem.class);
    }

    private static List<Integer> ids(List<PickTaskDetail.PickTaskItem> lines) {
        List<Integer> ids = new ArrayList<>();
        for (PickTaskDetail.PickTaskItem l : lines) {
            ids.add(l.getId());
        }
        return ids;
    }

    @Test
    public void groupsGoByShipToThenLoadWithTheStagingLocationLastThenFromLocation() {
        Comparator<PickTaskDetail.PickTaskItem> chain = new LotComparator(new ItemCodeComparator(new CompanyCodeComparator(
                new FromLocComparator(new StagingLocComparator(new LoadIdComparator(new ShipToComparator()))))));
        List<PickTaskDetail.PickTaskItem> lines = new ArrayList<>(Arrays.asList(
                line(1, "S2", "L1", "A-01", 1),
                line(2, "S1", "L2", "A-01", 1),
                line(3, "S1", "L1", "JHZC-01", 1),
                line(4, "S1", "L1", "B-01", 1),
                line(5, "S1", "L1", "A-02", 1)));
        lines.sort(chain);
        assertEquals(Arrays.asList(5, 4, 3, 2, 1), ids(lines));
    }

    @Test
    public void quantityColumnsSortAscendingAndDescending() {
        List<PickTaskDetail.PickTaskItem> lines = new ArrayList<>(Arrays.asList(
                line(1, "S", "L", "A", 9), line(2, "S", "L", "A", 10), line(3, "S", "L", "A", 2)));
        // Quantities 9, 10 and 2 compare as numbers: ascending gives ids 3, 1, 2, where text order
        // would have put 10 first, and descending reverses it.
        lines.sort(new QtyComparator());
        assertEquals(Arrays.asList(3, 1, 2), ids(lines));
        lines.sort(new QtyDescComparator());
        assertEquals(Arrays.asList(2, 1, 3), ids(lines));
    }
}
