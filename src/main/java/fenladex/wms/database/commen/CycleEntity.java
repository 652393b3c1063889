package fenladex.wms.database.commen;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Header of a cycle count kept on the device; its rows are CycleDetailEntity (headerId).
 */
@Entity
public class CycleEntity {
    @PrimaryKey(autoGenerate = true)
    public int id;
}
