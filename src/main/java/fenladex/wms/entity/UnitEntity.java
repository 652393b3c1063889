package fenladex.wms.entity;

import java.io.Serializable;

/**
 * Units an item is counted in; UnitConversion is one of them.
 */
public class UnitEntity {

    /**
     * One unit and how many pieces (EA) it holds, e.g. CS holding 12 (unitQty 12).
     */
    public static class UnitConversion implements Serializable {
        private String unitCode;
        private String unitName;
        private int unitQty;

        public String getUnitCode() {
            return unitCode;
        }

        public void setUnitCode(String unitCode) {
            this.unitCode = unitCode;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public int getUnitQty() {
            return unitQty;
        }

        public void setUnitQty(int unitQty) {
            this.unitQty = unitQty;
        }
    }
}
