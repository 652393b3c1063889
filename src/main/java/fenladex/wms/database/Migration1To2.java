/*
 * Upgrades the database from schema version 1 to 2 by creating the rf_cycle_detail_data table,
 * whose rows point to a header through headerId and store csValue and eaValue text with time and
 * user.
 */
package fenladex.wms.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class Migration1To2 extends Migration {
    @Override // androidx.room.migration.Migration
    public void migrate(@NotNull SupportSQLiteDatabase database) {
        Intrinsics.checkNotNullParameter(database, "database");
        // IF NOT EXISTS lets the step succeed when the table is already present.
        database.execSQL("CREATE TABLE IF NOT EXISTS `rf_cycle_detail_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `headerId` INTEGER NOT NULL, `csValue` TEXT NOT NULL, `eaValue` TEXT NOT NULL, `time` TEXT NOT NULL, `user` TEXT NOT NULL)");
    }

    public Migration1To2() {
        super(1, 2);
    }
}
