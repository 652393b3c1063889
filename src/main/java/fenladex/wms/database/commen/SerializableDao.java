package fenladex.wms.database.commen;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * The queue of saved requests: read all, add, remove.
 */
@Dao
public interface SerializableDao {
    @Query("SELECT * FROM SerializableEntity")
    List<SerializableEntity> query();

    @Insert
    void insert(List<SerializableEntity> entities);

    @Delete
    void delete(List<SerializableEntity> entities);
}
