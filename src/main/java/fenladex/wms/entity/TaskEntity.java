package fenladex.wms.entity;

import unnamed.BaseEntity;

/**
 * A row of an open-task list: the task code.
 */
public class TaskEntity extends BaseEntity {
    private String taskCode;

    public String getTaskCode() {
        return taskCode;
    }
}
