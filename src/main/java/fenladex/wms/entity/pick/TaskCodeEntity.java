package fenladex.wms.entity.pick;

/**
 * One open task of the pool a task-code screen lists.
 */
public class TaskCodeEntity {
    private String taskCode;

    public String getTaskCode() {
        return taskCode;
    }
}
