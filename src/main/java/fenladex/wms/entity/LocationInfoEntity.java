package fenladex.wms.entity;

/**
 * The server's answer to a location check: whether it failed, the message, and the location found.
 */
public class LocationInfoEntity {
    private boolean error;
    private String msg;
    private LocationInfo data;

    public boolean isError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public LocationInfo getData() {
        return data;
    }

    /**
     * A location: its code and whether it keeps stock by LPN (1).
     */
    public static class LocationInfo {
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
