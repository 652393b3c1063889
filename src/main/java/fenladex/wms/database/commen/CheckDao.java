package fenladex.wms.database.commen;

import androidx.room.Dao;

/**
 * Access to the checked values; no query is used yet.
 */
@Dao
public interface CheckDao {
}
