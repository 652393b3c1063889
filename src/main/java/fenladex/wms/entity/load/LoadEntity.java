package fenladex.wms.entity.load;

import java.util.List;

import unnamed.BaseEntity;

/**
 * A carrier's current load: its id and code and the containers already loaded.
 */
public class LoadEntity extends BaseEntity {
    private boolean error;
    private String msg;
    private Load data;

    public boolean isError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public Load getData() {
        return data;
    }

    /**
     * The load and its containers.
     */
    public static class Load extends BaseEntity {
        private long id;
        private String code;
        private List<Container> containers;

        public long getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public List<Container> getContainers() {
            return containers;
        }
    }

    /**
     * One loaded container (LPN or cage).
     */
    public static class Container extends BaseEntity {
        private String containerCode;

        public String getContainerCode() {
            return containerCode;
        }
    }
}
