package fenladex.wms.database.commen;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A request saved for sending later: GET or POST, its url and its posted body.
 */
@Entity
public class SerializableEntity {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public final boolean typeGet;
    public final String url;
    public final String postStr;

    public SerializableEntity(boolean typeGet, String url, String postStr) {
        this.typeGet = typeGet;
        this.url = url;
        this.postStr = postStr;
    }
}
