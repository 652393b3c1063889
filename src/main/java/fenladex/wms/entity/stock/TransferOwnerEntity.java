package fenladex.wms.entity.stock;

/**
 * The server's answer to an owner transfer: whether it failed, the message, and the id of the new stock row.
 */
public class TransferOwnerEntity {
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
