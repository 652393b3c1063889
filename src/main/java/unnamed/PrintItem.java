/*
 * Label data of one container that stays fixed once filled, except the inventory status, the only
 * field with a setter, which can be replaced before the label is printed.
 */
package unnamed;

/**
 * Print data of one received container (wms/rf/checkIn/findContainersByIds): what its label shows.
 */
public class PrintItem {
    private String receiptCode;
    private String containerCode;
    private String companyCode;
    private String itemCode;
    private String itemName;
    private String lot;
    private String attribute1;
    private String inventorySts;
    private int quantity;
    private int csQty;

    public String getReceiptCode() {
        return receiptCode;
    }

    public String getContainerCode() {
        return containerCode;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public String getLot() {
        return lot;
    }

    public String getAttribute1() {
        return attribute1;
    }

    public String getInventorySts() {
        return inventorySts;
    }

    /**
     * The only way to change a field here; all other values stay as they were when the record was
     * filled.
     */
    public void setInventorySts(String inventorySts) {
        this.inventorySts = inventorySts;
    }

    /**
     * Whole units, with no ratio or unit code held beside it.
     */
    public int getQuantity() {
        return quantity;
    }

    public int getCsQty() {
        return csQty;
    }
}
