package fenladex.wms.database.commen;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * Access to the case and each counts kept on the device, one row per count line (headerId).
 */
@Dao
public interface CycleDetailDao {

    @Query("SELECT * FROM rf_cycle_detail_data WHERE headerId IN (:headerIds) ORDER BY id")
    List<CycleDetailEntity> query(List<Integer> headerIds);

    @Insert
    void insert(CycleDetailEntity entity);

    @Query("DELETE FROM rf_cycle_detail_data WHERE headerId IN (:headerIds)")
    void delete(List<Integer> headerIds);
}
