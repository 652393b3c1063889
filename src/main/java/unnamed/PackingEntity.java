package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import fenladex.wms.base.LinkageDialog;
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
     * The packings as dialog options: the packing code with its name shown.
     */
    public static List<LinkageDialog.Item> toItems(List<PackingEntity> packings) {
        List<LinkageDialog.Item> items = new ArrayList<>();
        for (PackingEntity packing : packings) {
            items.add(new LinkageDialog.Item(packing.getPackingCode(), packing.getPackingName()));
        }
        return items;
    }

    /**
     * One unit of a packing, e.g. CS holding 12 EA (unitQty 12).
     */
    public static class PackingUnit extends UnitEntity.UnitConversion {
    }
}
