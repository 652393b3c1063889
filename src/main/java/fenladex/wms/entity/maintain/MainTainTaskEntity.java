package fenladex.wms.entity.maintain;

import java.util.List;

import fenladex.wms.entity.ResultEntity;

/**
 * A maintenance (养护) task found by its code: its id, code and the lines to maintain, each at a
 * location of a zone.
 */
public class MainTainTaskEntity extends ResultEntity {
    private Task data;

    public Task getData() {
        return data;
    }

    public static class Task {
        private long id;
        private String code;
        private List<Detail> details;

        public long getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public List<Detail> getDetails() {
            return details;
        }
    }

    /** One line: the goods at a location of a zone, and whether it is maintained. */
    public static class Detail {
        private long id;
        private String zoneCode;
        private String locationCode;
        private String itemCode;
        private String itemName;
        private double qty;
        private boolean done;

        public long getId() {
            return id;
        }

        public String getZoneCode() {
            return zoneCode;
        }

        public String getLocationCode() {
            return locationCode;
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getItemName() {
            return itemName;
        }

        public double getQty() {
            return qty;
        }

        public boolean isDone() {
            return done;
        }

        public void setDone(boolean done) {
            this.done = done;
        }
    }
}
