package fenladex.wms.entity.secondAcceptance;

import unnamed.BaseEntity;

/**
 * A received container of a receipt that waits for second acceptance: its id and code, and the
 * item and quantity it holds.
 */
public class SecondAcceptanceContainerEntity extends BaseEntity {
    private int id;
    private String containerCode;
    private String itemCode;
    private String itemName;
    private int quantity;
    private String unitDesc;

    public int getId() {
        return id;
    }

    public String getContainerCode() {
        return containerCode;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getUnitDesc() {
        return unitDesc;
    }
}
