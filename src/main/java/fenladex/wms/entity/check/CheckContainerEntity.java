/*
 * Carries a list of container records, each with a code, a type and a status flag, beside the same
 * code, msg, error and notify fields as its siblings. Every accessor reads or writes its field
 * directly.
 */
package fenladex.wms.entity.check;

import java.util.List;

import unnamed.BaseEntity;

public class CheckContainerEntity extends BaseEntity {

    private String code;
    /**
     * The list is null until setData is called. setData keeps the caller's list itself, so adding
     * or removing entries through either reference changes both.
     */
    private List<ContainerItem> data;
    private boolean error;
    private String msg;
    private boolean notify;

    /**
     * The class is static nested, so items can be built on their own before being put in a list.
     */
    public static class ContainerItem {

        private String code;
        private String containerType;
        /**
         * status defaults to false when never set, and isStatus returns the flag unchanged.
         */
        private boolean status;

        public String getCode() {
            return code;
        }

        public String getContainerType() {
            return containerType;
        }

        public boolean isStatus() {
            return status;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setContainerType(String containerType) {
            this.containerType = containerType;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }
    }

    public String getCode() {
        return code;
    }

    public List<ContainerItem> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isError() {
        return error;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<ContainerItem> data) {
        this.data = data;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }
}
