package fenladex.wms.database.commen;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Case and each counts entered on the tablet for one cycle count line (headerId, the line's id),
 * with when and by whom (table of migration 1 to 2).
 */
@Entity(tableName = "rf_cycle_detail_data")
public class CycleDetailEntity {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int headerId;
    @NonNull
    public String csValue = "";
    @NonNull
    public String eaValue = "";
    @NonNull
    public String time = "";
    @NonNull
    public String user = "";
}
