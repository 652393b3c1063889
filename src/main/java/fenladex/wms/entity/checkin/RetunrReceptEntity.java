/*
 * Wraps a list of detail rows beside code, msg, error and notify, using accessors that read and
 * write fields directly. No check is made on the list's size or contents.
 */
package fenladex.wms.entity.checkin;

import java.util.List;

import unnamed.BaseEntity;

/**
 * Reuses InstockEntity.Data.Detail for its rows. Any change to that nested class
 * also changes the shape of this entity's data.
 */
public class RetunrReceptEntity extends BaseEntity {

    private String code;
    /**
     * The list is null until setData is called. setData stores the caller's list, so changes made
     * through either reference show in both.
     */
    private List<InstockEntity.Data.Detail> data;
    private boolean error;
    private String msg;
    private boolean notify;

    public String getCode() {
        return code;
    }

    public List<InstockEntity.Data.Detail> getData() {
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

    public void setData(List<InstockEntity.Data.Detail> data) {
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
