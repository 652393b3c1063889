/*
 * Room lifecycle callback with no overridden hooks, registered on the builder.
 */
package fenladex.wms.database;

import androidx.room.RoomDatabase;

public final class DataBaseCallback extends RoomDatabase.Callback {
}
