package fenladex.wms.entity;

/**
 * The server's answer whose data is one text: whether it failed, the message and the text.
 */
public class StringResultEntity {
    private boolean error;
    private String msg;
    private String data;

    public boolean isError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
