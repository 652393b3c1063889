package fenladex.wms.entity;

/**
 * The server's result envelope: code ("0" when done), msg, and error set when the call failed.
 */
public class ResultEntity {
    private String code;
    private String msg;
    private boolean error;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
