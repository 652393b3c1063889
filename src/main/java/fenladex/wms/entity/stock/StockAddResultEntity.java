/*
 * Wraps a response of error and notify flags, a code, a message and a single StockDetail record,
 * the same type StockQueryDetailEntity lists. Every field stays false or null until its setter
 * runs, so getData returns null when no record was set.
 */
package fenladex.wms.entity.stock;

import unnamed.BaseEntity;

public class StockAddResultEntity extends BaseEntity {
    public String getCode() {
        return code;
    }

    public StockQueryDetailEntity.StockDetail getData() {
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

    public void setData(StockQueryDetailEntity.StockDetail data) {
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

    private boolean error;
    private boolean notify;
    private String code;
    private String msg;
    private StockQueryDetailEntity.StockDetail data;
}
