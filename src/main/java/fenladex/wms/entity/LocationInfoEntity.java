package fenladex.wms.entity;

/**
 * Answer of wms/rf/count/checkLocation: the location looked up.
 */
public class LocationInfoEntity extends ResultEntity {
    private LocationInfo data;

    public LocationInfo getData() {
        return data;
    }

    /** A location: its code and whether it tracks LPNs (1). */
    public static class LocationInfo implements java.io.Serializable {
        private String code;
        private int trackLPN;

        public String getCode() {
            return code;
        }

        public int getTrackLPN() {
            return trackLPN;
        }
    }
}
