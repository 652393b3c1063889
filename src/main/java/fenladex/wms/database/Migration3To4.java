/*
 * Upgrades schema version 3 to 4 by creating the pick_detail table, which holds a task's SKU code
 * and name, quantity, unit details and time.
 */
package fenladex.wms.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class Migration3To4 extends Migration {
    @Override // androidx.room.migration.Migration
    public void migrate(@NotNull SupportSQLiteDatabase database) {
        Intrinsics.checkNotNullParameter(database, "database");
        // Every column is NOT NULL with no default, matching what Room's schema check expects from
        // the mapped entity.
        database.execSQL("CREATE TABLE IF NOT EXISTS `pick_detail` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `qty` INTEGER NOT NULL, `skuCode` TEXT NOT NULL, `skuName` TEXT NOT NULL, `taskId` TEXT NOT NULL, `unitName` TEXT NOT NULL, `time` TEXT NOT NULL,`unitQty` INTEGER NOT NULL, `unitCode` TEXT NOT NULL)");
    }

    public Migration3To4() {
        super(3, 4);
    }
}
