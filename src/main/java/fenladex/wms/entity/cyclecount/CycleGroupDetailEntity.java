package fenladex.wms.entity.cyclecount;

import java.util.List;

import fenladex.wms.entity.ResultEntity;

/**
 * The server's count lines of one group, for the tablet's count page.
 */
public class CycleGroupDetailEntity extends ResultEntity {
    private List<Detail> data;

    public List<Detail> getData() {
        return data;
    }

    /**
     * One count line: its id, location, item, lot, the system quantity in pieces and the pieces
     * in one case (csQty), by which counted cases turn into pieces.
     */
    public static class Detail {
        private int id;
        private String locationCode;
        private String itemName;
        private String lot;
        private int systemQty;
        private int csQty;

        public int getId() {
            return id;
        }

        public String getLocationCode() {
            return locationCode;
        }

        public String getItemName() {
            return itemName;
        }

        public String getLot() {
            return lot;
        }

        public int getSystemQty() {
            return systemQty;
        }

        public int getCsQty() {
            return csQty;
        }
    }
}
