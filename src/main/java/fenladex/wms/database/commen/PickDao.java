package fenladex.wms.database.commen;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * Access to the picks recorded on the device (table pick_detail), by task.
 */
@Dao
public interface PickDao {
    /** Stores the pick; returns its new id. */
    @Insert
    long insert(PickEntity entity);

    /** The picks recorded for the task, oldest first. */
    @Query("SELECT * FROM pick_detail WHERE taskId = :taskId ORDER BY id")
    List<PickEntity> query(String taskId);

    @Query("DELETE FROM pick_detail WHERE taskId = :taskId")
    void delete(String taskId);

    /** Drops the picks of every task but this one. */
    @Query("DELETE FROM pick_detail WHERE taskId != :taskId")
    void deleteOthers(String taskId);
}
