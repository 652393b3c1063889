/*
 * Wraps a reply listing picking tasks: a code and message beside a list of Task rows, each holding
 * an id, reference code, ship-to name and status. The class has only getters, so its values are
 * set from outside its methods.
 */
package fenladex.wms.entity.pick;

import java.util.List;

import unnamed.BaseEntity;

/**
 * The picking tasks (orders) of a load for one owner.
 */
public class TaskListEntity extends BaseEntity {
    private String code;
    private String msg;
    private List<Task> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Task> getData() {
        return data;
    }

    /** One order's picking task; status 900 is completed. */
    public static class Task {
        private Long id;
        private String referenceCode;
        private String shipToName;
        /**
         * This is a boxed Integer and may be null, so check for null before unboxing it or
         * comparing it with 900.
         */
        private Integer status;

        public Long getId() {
            return id;
        }

        public String getReferenceCode() {
            return referenceCode;
        }

        public String getShipToName() {
            return shipToName;
        }

        public Integer getStatus() {
            return status;
        }
    }
}
