/*
 * Carries one summary of checked and total container counts plus an id, beside code, msg, error
 * and notify. Fields are set and read through plain accessors, with no check between them.
 */
package fenladex.wms.entity.check;

import unnamed.BaseEntity;

public class ContainerCheckedEntity extends BaseEntity {

    private String code;
    private CheckedSummary data;
    private boolean error;
    private String msg;
    private boolean notify;

    public static class CheckedSummary {

        /**
         * checkedQty is not limited by totalContainers, so a summary of 5 checked out of 3 total
         * is stored as set.
         */
        private int checkedQty;
        /**
         * id is a boxed Integer, so unlike the int counts it stays null until set. Unboxing
         * getId() into an int then throws NullPointerException.
         */
        private Integer id;
        private int totalContainers;

        public int getCheckedQty() {
            return checkedQty;
        }

        public Integer getId() {
            return id;
        }

        public int getTotalContainers() {
            return totalContainers;
        }

        public void setCheckedQty(int checkedQty) {
            this.checkedQty = checkedQty;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setTotalContainers(int totalContainers) {
            this.totalContainers = totalContainers;
        }
    }

    public String getCode() {
        return code;
    }

    public CheckedSummary getData() {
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

    public void setData(CheckedSummary data) {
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
