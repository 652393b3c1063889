package fenladex.wms.database;

import androidx.room.RoomDatabase;

/**
 * Adds no overrides, so it changes nothing when the database is created or opened.
 */
public final class DataBase$Companion$getInstance$1$1 extends RoomDatabase.Callback {
}
