package fenladex.wms.entity.load;

import java.util.List;

import unnamed.BaseEntity;

/**
 * The server's list of carriers to load for.
 */
public class LoadCarrierEntity extends BaseEntity {
    private boolean error;
    private String msg;
    private List<Carrier> data;

    public boolean isError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public List<Carrier> getData() {
        return data;
    }

    /**
     * One carrier: its code and name.
     */
    public static class Carrier extends BaseEntity {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
