/*
 * Holds one receipt type's receiving rules as values to read. Apart from initMethod, every field
 * has only a getter, so once the object is built the rules can be changed only through
 * setInitMethod or by reflection. Besides the id, name and initMethod, the rules are int fields
 * plus the strings printUm and defaultInventorySts, and the class checks none of them. Each getter
 * returns its field as stored, so a rule that was never filled reads as 0 or null.
 */
package fenladex.wms.entity.checkin;

import unnamed.BaseEntity;

/**
 * A receipt type (check-in preference) the user may receive under: its id, name and the rules of
 * its receiving steps.
 */
public class CheckInPrefEntity extends BaseEntity {
    /**
     * A long, unlike the int ids on receipt lines, so keep it long wherever it is copied or
     * compared.
     */
    private long id;
    private String name;
    private String initMethod;
    private int mixCheckinByPiece;
    private int mergeDuringCheckIn;
    private int consolidateReceiving;
    private int lpnReceiving;
    private int autoAssignLPN;
    private int autoLocate;
    private int showReceiptDetail;
    private int useQuickCheckIn;
    private String printUm;
    private int allowOverReceiving;
    private int mergeReceiving;
    private int showOpenQty;
    /**
     * Kept as a plain string, with no check here that it names a known inventory status.
     */
    private String defaultInventorySts;
    private int showItemImage;
    private int collectItemImage;
    /**
     * A count of images, not an on/off rule, so compare it as a number rather than testing for 1.
     */
    private int itemImageCount;
    private int allowQuickPutaway;
    private int groupPutaway;
    private int checkinByPiece;
    private int shelfLifeControl;
    private int checkItemSizeWeight;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getInitMethod() {
        return initMethod;
    }

    /**
     * The only setter in the class, so initMethod is the one rule a caller can override on a
     * loaded preference, and the change stays in this object.
     */
    public void setInitMethod(String initMethod) {
        this.initMethod = initMethod;
    }

    public int getMixCheckinByPiece() {
        return mixCheckinByPiece;
    }

    public int getMergeDuringCheckIn() {
        return mergeDuringCheckIn;
    }

    public int getConsolidateReceiving() {
        return consolidateReceiving;
    }

    public int getLpnReceiving() {
        return lpnReceiving;
    }

    public int getAutoAssignLPN() {
        return autoAssignLPN;
    }

    public int getAutoLocate() {
        return autoLocate;
    }

    public int getShowReceiptDetail() {
        return showReceiptDetail;
    }

    public int getUseQuickCheckIn() {
        return useQuickCheckIn;
    }

    public String getPrintUm() {
        return printUm;
    }

    public int getAllowOverReceiving() {
        return allowOverReceiving;
    }

    public int getMergeReceiving() {
        return mergeReceiving;
    }

    public int getShowOpenQty() {
        return showOpenQty;
    }

    public String getDefaultInventorySts() {
        return defaultInventorySts;
    }

    /** 1 when item size and weight are collected for lines that record them. */
    public int getCheckItemSizeWeight() {
        return checkItemSizeWeight;
    }

    public int getShowItemImage() {
        return showItemImage;
    }

    public int getCollectItemImage() {
        return collectItemImage;
    }

    public int getItemImageCount() {
        return itemImageCount;
    }

    public int getAllowQuickPutaway() {
        return allowQuickPutaway;
    }

    public int getGroupPutaway() {
        return groupPutaway;
    }

    public int getCheckinByPiece() {
        return checkinByPiece;
    }

    public int getShelfLifeControl() {
        return shelfLifeControl;
    }
}
