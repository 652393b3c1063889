package fenladex.wms.database.commen;

import androidx.room.Dao;

/**
 * Access to the scanned serial numbers; no query is used yet.
 */
@Dao
public interface SerialDao {
}
