package fenladex.wms.entity;

/**
 * The server's answer carrying a value of any JSON type: whether it failed, the message, and the value.
 */
public class BaseResultEntity {
    private boolean error;
    private String msg;

    private Object data;

    public boolean isError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
