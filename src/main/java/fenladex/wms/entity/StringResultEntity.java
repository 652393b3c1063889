package fenladex.wms.entity;

/**
 * The server's answer carrying one text: its code, whether it failed, the message, and the text.
 */
public class StringResultEntity {
    private boolean error;
    private String msg;
    private String code;
    private String data;

    public boolean isError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
