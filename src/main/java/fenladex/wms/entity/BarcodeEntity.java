package fenladex.wms.entity;

import java.io.Serializable;

/**
 * A barcode of an item and the unit and qty one scan of it stands for.
 */
public class BarcodeEntity implements Serializable {
    private String barcode;
    private String itemCode;
    private String companyCode;
    private String quantityUM;
    private int unitQty;

    public String getBarcode() {
        return barcode;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getQuantityUM() {
        return quantityUM;
    }

    public int getUnitQty() {
        return unitQty;
    }
}
