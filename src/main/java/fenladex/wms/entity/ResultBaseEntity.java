package fenladex.wms.entity;

/**
 * The server's answer carrying one value of a known type: whether it failed, the message, and the value.
 */
public class ResultBaseEntity<T> extends ResultEntity {
    private T data;

    public T getData() {
        return data;
    }
}
