package unnamed;

import java.util.List;

/**
 * Answer of findUnClosedContainers: code "0" with a receipt's containers that are not yet closed,
 * or a message.
 */
public class FindContainersEntity {
    private String code;
    private String message;
    private List<ApiResponse.InventoryItem> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ApiResponse.InventoryItem> getData() {
        return data;
    }
}
