package fenladex.wms.database.commen;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A checked value with who and when (table of migration 2 to 3).
 */
@Entity(tableName = "check_detail")
public class CheckingEntity {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int value;
    @NonNull
    public String time = "";
    @NonNull
    public String user = "";
}
