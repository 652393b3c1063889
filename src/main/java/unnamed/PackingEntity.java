package unnamed;

import java.io.Serializable;
import java.util.List;

import fenladex.wms.entity.UnitEntity;

/**
 * An item's packing: its code and name and the units it is counted in.
 */
public class PackingEntity implements Serializable {
    private String packingCode;
    private String packingName;
    private List<PackingUnit> unitList;

    public String getPackingCode() {
        return packingCode;
    }

    public String getPackingName() {
        return packingName;
    }

    public List<PackingUnit> getUnitList() {
        return unitList;
    }

    /**
     * One unit of a packing, e.g. CS holding 12 EA (unitQty 12).
     */
    public static class PackingUnit extends UnitEntity.UnitConversion {
    }
}
