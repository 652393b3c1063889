package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * The fields read from a scanned QR code; EMPTY stands for a scan no QR rule decoded.
 */
public final class ScanResult implements Serializable {
    public static final ScanResult EMPTY = new ScanResult();

    private String itemCode;
    private String unitCode;
    private int qty;
    private List<String> serialNumbers;
    private String barcode;
    private String lot;
    private String batch;
    private String manufactureDate;
    private String expirationDate;
    private String agingDate;
    private String attribute1;
    private String attribute2;
    private String attribute3;
    private String attribute4;
    private String attribute5;
    private String attribute6;
    private String attribute7;
    private String attribute8;

    public String getItemCode() {
        return itemCode;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public int getQty() {
        return qty;
    }

    public List<String> getSerialNumbers() {
        return serialNumbers;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getLot() {
        return lot;
    }

    public String getBatch() {
        return batch;
    }

    public String getManufactureDate() {
        return manufactureDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getAgingDate() {
        return agingDate;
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
}
