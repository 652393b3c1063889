package fenladex.wms.database.commen;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A serial number scanned for an item and unit (table of migration 2 to 3).
 */
@Entity(tableName = "serial")
public class Serial {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int serialId;
    public int attachId;
    @NonNull
    public String serialNumber = "";
    @NonNull
    public String unitCode = "";
    public int unitQty;
    public int actualQty;
    @NonNull
    public String itemCode = "";
    @NonNull
    public String companyCode = "";
    @NonNull
    public String user = "";
    @NonNull
    public String time = "";
}
