package fenladex.wms.activity.secondarySuspendTngt;

import java.util.List;

import fenladex.wms.base.BaseKtActivity;
import fenladex.wms.entity.secondarySuspend.ContainerDetailEntity;
import fenladex.wms.entity.secondarySuspend.TaskDetailEntity;
import unnamed.CacheKeys;
import unnamed.DataStore;

/**
 * Base of the secondary temporary storage screens: the task being put away and the container
 * details last asked for.
 */
public abstract class SecondarySuspendActivityBase extends BaseKtActivity {

    /** The containers the current item went into, shown by the container detail screen. */
    protected static List<ContainerDetailEntity.Detail> containerDetail;

    public static List<ContainerDetailEntity.Detail> getContainerDetailList() {
        return containerDetail;
    }

    /** The task, left in DataStore by the screen that loaded it. */
    public TaskDetailEntity.Data getTaskDetail() {
        return DataStore.getInstance().get(CacheKeys.SECONDARY_SUSPEND_TASK);
    }
}
