package fenladex.wms.database.error;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A logged failure (e.g. a label that did not print), kept on the device.
 */
@Entity
public class ErrorEntity {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public final String message;

    public ErrorEntity(String message) {
        this.message = message;
    }
}
