package fenladex.wms.database.commen;

import androidx.room.Dao;

/**
 * Access to the picks recorded on the device; no query is used yet.
 */
@Dao
public interface PickDao {
}
