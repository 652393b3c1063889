package fenladex.wms.database.error;

import androidx.room.Dao;
import androidx.room.Insert;

/**
 * Writes failure log rows.
 */
@Dao
public interface ErrorDao {
    @Insert
    void insert(ErrorEntity entity);
}
