package fenladex.wms.entity;

/**
 * The server's answer carrying one number: whether it failed, the message, and the number (the id of the stock row that received a move).
 */
public class IntResultEntity {
    private boolean error;
    private String msg;

    private int data;

    public boolean isError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public int getData() {
        return data;
    }
}
