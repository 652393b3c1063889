package fenladex.wms.entity;

/**
 * The server's plain answer to a command: a code, whether it failed, and the message to show.
 */
public class ResultEntity {
    private String code;
    private String msg;
    private boolean error;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isError() {
        return error;
    }
}
