package fenladex.wms.entity.putaway;

import java.util.List;

import fenladex.wms.entity.TaskDetailEntity;
import unnamed.BaseEntity;

/**
 * The server's answer to a putaway override: the lines that replace the overridden one, as the
 * first element of its data.
 */
public class PutAwayOverrideEntity extends BaseEntity {
    private boolean error;
    private String msg;
    private List<List<TaskDetailEntity.Detail>> data;

    public boolean isError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public List<List<TaskDetailEntity.Detail>> getData() {
        return data;
    }
}
