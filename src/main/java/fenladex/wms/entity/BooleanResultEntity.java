package fenladex.wms.entity;

/**
 * The server's answer carrying a yes or no: whether it failed, the message, and the answer.
 */
public class BooleanResultEntity {
    private boolean error;
    private String msg;

    private boolean data;

    public boolean isError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isData() {
        return data;
    }
}
