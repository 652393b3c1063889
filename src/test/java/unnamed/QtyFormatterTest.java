/*
 * Checks QtyFormatter, which divides a stored quantity by its ratio, drops trailing zeros and,
 * when a unit is given, appends it after a space.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QtyFormatterTest {

    @Test
    public void showsQuantityInStepsOfTheRatioWithItsUnit() {
        assertEquals("25", QtyFormatter.INSTANCE.format(25, 1));
        assertEquals("2.5", QtyFormatter.INSTANCE.format(25, 10));
        // 30 / 10 gives 3, shown with no decimal point.
        assertEquals("3", QtyFormatter.INSTANCE.format(30, 10));
        assertEquals("0.05 KG", QtyFormatter.INSTANCE.format(5, 100, "KG"));
    }
}
