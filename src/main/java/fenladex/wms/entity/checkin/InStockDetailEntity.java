package fenladex.wms.entity.checkin;

import unnamed.BaseEntity;

/**
 * A receipt line being received: the names of its EA, CS and PL units and how many pieces a CS
 * and a PL hold.
 */
public class InStockDetailEntity extends BaseEntity {
    private String unitDesc;
    private String csDesc;
    private String plDesc;
    private int csQty;
    private int plQty;

    public String getUnitDesc() {
        return unitDesc;
    }

    public void setUnitDesc(String unitDesc) {
        this.unitDesc = unitDesc;
    }

    public String getCsDesc() {
        return csDesc;
    }

    public void setCsDesc(String csDesc) {
        this.csDesc = csDesc;
    }

    public String getPlDesc() {
        return plDesc;
    }

    public void setPlDesc(String plDesc) {
        this.plDesc = plDesc;
    }

    public int getCsQty() {
        return csQty;
    }

    public void setCsQty(int csQty) {
        this.csQty = csQty;
    }

    public int getPlQty() {
        return plQty;
    }

    public void setPlQty(int plQty) {
        this.plQty = plQty;
    }
}
