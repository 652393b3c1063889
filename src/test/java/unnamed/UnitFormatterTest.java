/*
 * Checks formatUnits, which shows the quantity in pieces followed by its split over the units,
 * largest ratio first, leaving out any unit that takes nothing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import fenladex.wms.entity.UnitEntity.UnitConversion;

@RunWith(RobolectricTestRunner.class)
public class UnitFormatterTest {

    @Test
    public void quantityIsSpreadOverTheUnitsLargestFirst() {
        List<UnitConversion> units = Arrays.asList(unit("EA", "件", 1), unit("CS", "箱", 12), unit("PL", "板", 120));

        // 150 / 120 gives 1 板 with 30 left, 30 / 12 gives 2 箱 with 6 left, and the 6 show as 件.
        assertEquals("150 ( 1 板 2 箱 6 件 )", UnitFormatter.instance.formatUnits(150, units));
        // 24 is less than one 板, so that unit is left out and only 2 箱 remain.
        assertEquals("24 ( 2 箱 )", UnitFormatter.instance.formatUnits(24, units));
        // Pieces alone, or no units at all, show the bare number.
        assertEquals("5", UnitFormatter.instance.formatUnits(5, units));
        assertEquals("5", UnitFormatter.instance.formatUnits(5, null));
    }

    /**
     * unitQty is the number of pieces that one unit holds.
     */
    private static UnitConversion unit(String code, String name, int qty) {
        UnitConversion unit = new UnitConversion();
        unit.setUnitCode(code);
        unit.setUnitName(name);
        unit.setUnitQty(qty);
        return unit;
    }
}
