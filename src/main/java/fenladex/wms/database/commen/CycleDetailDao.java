package fenladex.wms.database.commen;

import androidx.room.Dao;

/**
 * Access to the cycle count lines; no query is used yet.
 */
@Dao
public interface CycleDetailDao {
}
