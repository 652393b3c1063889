/*
 * Holds a response whose data is a list of StockDetail records. Each record is one stock row with
 * location, item, quantities, dates, lot and eight free attribute strings. The outer class adds
 * error and notify flags, a code and a message, and every member is a plain getter or setter with
 * no checks. StockAddResultEntity also uses StockDetail, so changing its fields changes both
 * responses.
 */
package fenladex.wms.entity.stock;

import java.util.List;

import unnamed.PackingEntity;
import unnamed.BaseEntity;

public class StockQueryDetailEntity extends BaseEntity {
    /**
     * One stock row. Its fields start at mixed defaults: some strings at the empty string, five
     * quantities at -1, and the rest at Java's null or 0, so a caller must test each group in its
     * own way.
     */
    public static class StockDetail {
        /**
         * These strings start empty rather than null, so string methods work before any setter
         * runs; for example, getItemName().length() returns 0 instead of throwing. A setter can
         * still store null.
         */
        private String id = "";
        private String warehouseCode = "";
        private String locationCode = "";
        private String itemCode = "";
        private String itemName = "";
        private String companyCode = "";
        /**
         * The five quantities start at -1, not 0, so a read before any setter returns -1. Code
         * that adds them must check for that value first; for example, an unset onHandQty of -1
         * plus an allocatedQty of 3 sums to 2.
         */
        private int onHandQty = -1;
        private int inTransitQty = -1;
        private int allocatedQty = -1;
        private int lockedQty = -1;
        private int frozenQty = -1;
        /**
         * This field also starts empty, unlike the fields that follow it.
         */
        private String inventorySts = "";
        /**
         * From here on, strings default to null and the ints trackLPN, daysToExpire and qtyRatio
         * default to 0, so a stored zero looks the same as an unset value.
         */
        private String lpn;
        /**
         * Held as an int rather than a boolean, and nothing here limits it to 0 or 1.
         */
        private int trackLPN;
        private String lot;
        private int daysToExpire;
        /**
         * Dates are kept as raw strings with no parsing or format check, so each holds exactly the
         * text its setter was given.
         */
        private String agingDate;
        private String expirationDate;
        private String manufactureDate;
        private String packingCode;
        /**
         * A plain int with no check, so zero or negative values are stored as given.
         */
        private int qtyRatio;
        private String batch;
        private String attribute1;
        private String attribute2;
        private String attribute3;
        private String attribute4;
        private String attribute5;
        private String attribute6;
        private String attribute7;
        private String attribute8;
        /**
         * Packing units are held by reference and stay null until set.
         */
        private List<PackingEntity.PackingUnit> unitList;
        public String getAgingDate() {
            return agingDate;
        }

        public int getAllocatedQty() {
            return allocatedQty;
        }

        public String getAttribute1() {
            return attribute1;
        }

        public String getAttribute2() {
            return attribute2;
        }

        public String getAttribute3() {
            return attribute3;
        }

        public String getAttribute4() {
            return attribute4;
        }

        public String getAttribute5() {
            return attribute5;
        }

        public String getAttribute6() {
            return attribute6;
        }

        public String getAttribute7() {
            return attribute7;
        }

        public String getAttribute8() {
            return attribute8;
        }

        public String getBatch() {
            return batch;
        }

        public String getCompanyCode() {
            return companyCode;
        }

        public int getDaysToExpire() {
            return daysToExpire;
        }

        public String getExpirationDate() {
            return expirationDate;
        }

        public int getFrozenQty() {
            return frozenQty;
        }

        public String getId() {
            return id;
        }

        public int getInTransitQty() {
            return inTransitQty;
        }

        public String getInventorySts() {
            return inventorySts;
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getItemName() {
            return itemName;
        }

        public String getLocationCode() {
            return locationCode;
        }

        public int getLockedQty() {
            return lockedQty;
        }

        public String getLot() {
            return lot;
        }

        public String getLpn() {
            return lpn;
        }

        public String getManufactureDate() {
            return manufactureDate;
        }

        public int getOnHandQty() {
            return onHandQty;
        }

        public String getPackingCode() {
            return packingCode;
        }

        public int getQtyRatio() {
            return qtyRatio;
        }

        public int getTrackLPN() {
            return trackLPN;
        }

        /**
         * Returns the stored list itself, so changes a caller makes to it show in this record.
         */
        public List<PackingEntity.PackingUnit> getUnitList() {
            return unitList;
        }

        public String getWarehouseCode() {
            return warehouseCode;
        }

        public void setAgingDate(String agingDate) {
            this.agingDate = agingDate;
        }

        public void setAllocatedQty(int allocatedQty) {
            this.allocatedQty = allocatedQty;
        }

        public void setAttribute1(String attribute1) {
            this.attribute1 = attribute1;
        }

        public void setAttribute2(String attribute2) {
            this.attribute2 = attribute2;
        }

        public void setAttribute3(String attribute3) {
            this.attribute3 = attribute3;
        }

        public void setAttribute4(String attribute4) {
            this.attribute4 = attribute4;
        }

        public void setAttribute5(String attribute5) {
            this.attribute5 = attribute5;
        }

        public void setAttribute6(String attribute6) {
            this.attribute6 = attribute6;
        }

        public void setAttribute7(String attribute7) {
            this.attribute7 = attribute7;
        }

        public void setAttribute8(String attribute8) {
            this.attribute8 = attribute8;
        }

        public void setBatch(String batch) {
            this.batch = batch;
        }

        public void setCompanyCode(String companyCode) {
            this.companyCode = companyCode;
        }

        public void setDaysToExpire(int daysToExpire) {
            this.daysToExpire = daysToExpire;
        }

        public void setExpirationDate(String expirationDate) {
            this.expirationDate = expirationDate;
        }

        public void setFrozenQty(int frozenQty) {
            this.frozenQty = frozenQty;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInTransitQty(int inTransitQty) {
            this.inTransitQty = inTransitQty;
        }

        public void setInventorySts(String inventorySts) {
            this.inventorySts = inventorySts;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setLocationCode(String locationCode) {
            this.locationCode = locationCode;
        }

        public void setLockedQty(int lockedQty) {
            this.lockedQty = lockedQty;
        }

        public void setLot(String lot) {
            this.lot = lot;
        }

        public void setLpn(String lpn) {
            this.lpn = lpn;
        }

        public void setManufactureDate(String manufactureDate) {
            this.manufactureDate = manufactureDate;
        }

        public void setOnHandQty(int onHandQty) {
            this.onHandQty = onHandQty;
        }

        public void setPackingCode(String packingCode) {
            this.packingCode = packingCode;
        }

        public void setQtyRatio(int qtyRatio) {
            this.qtyRatio = qtyRatio;
        }

        public void setTrackLPN(int trackLPN) {
            this.trackLPN = trackLPN;
        }

        public void setUnitList(List<PackingEntity.PackingUnit> unitList) {
            this.unitList = unitList;
        }

        public void setWarehouseCode(String warehouseCode) {
            this.warehouseCode = warehouseCode;
        }
    }

    public String getCode() {
        return code;
    }

    public List<StockDetail> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isError() {
        return error;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<StockDetail> data) {
        this.data = data;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    /**
     * Flags default to false, and code, msg and data default to null. getData returns null, not an
     * empty list, when no list was set.
     */
    private boolean error;
    private boolean notify;
    private String code;
    private String msg;
    private List<StockDetail> data;
}
