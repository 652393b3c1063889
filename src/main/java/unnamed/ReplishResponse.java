package unnamed;

/**
 * The server's answer to a replenishment asked for from the pick screen: a code ("0" is success),
 * the message, and the replenishment line made.
 */
public class ReplishResponse extends BaseEntity {
    private String code;
    private String msg;
    private TaskDetailListEntity.Item data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public TaskDetailListEntity.Item getData() {
        return data;
    }
}
