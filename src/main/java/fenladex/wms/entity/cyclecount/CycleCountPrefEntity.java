package fenladex.wms.entity.cyclecount;

import unnamed.BaseEntity;

/**
 * A cycle-count preference: how a count is taken on the handheld (1 = yes for each flag).
 */
public class CycleCountPrefEntity extends BaseEntity {
    private String name;
    /** The server directs the next location to count. */
    private int promptLocation;
    /** Count by LPN is not offered; the LPN's contents are counted with the location. */
    private int promptLpn;
    /** Each piece is counted (scanned one by one) instead of entering a quantity per line. */
    private int countByPiece;
    private int allowMultiCycleCount;
    /** Stock found at the location that the count does not list may be added. */
    private int allowAddNewInventory;
    private int showItemImage;

    public String getName() {
        return name;
    }

    public int getPromptLocation() {
        return promptLocation;
    }

    public int getPromptLpn() {
        return promptLpn;
    }

    public int getCountByPiece() {
        return countByPiece;
    }

    public int getAllowMultiCycleCount() {
        return allowMultiCycleCount;
    }

    public int getAllowAddNewInventory() {
        return allowAddNewInventory;
    }

    public int getShowItemImage() {
        return showItemImage;
    }
}
