/*
 * Upgrades schema version 2 to 3 by adding two tables: serial, holding serial numbers with unit
 * code, unit and actual quantities, item and company codes; and check_detail, holding an integer
 * value with time and user.
 */
package fenladex.wms.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class Migration2To3 extends Migration {
    @Override // androidx.room.migration.Migration
    public void migrate(@NotNull SupportSQLiteDatabase database) {
        Intrinsics.checkNotNullParameter(database, "database");
        // Room checks the schema after migrating, so these columns and their NOT NULL flags must
        // match the mapped entities exactly or opening the database fails.
        database.execSQL("CREATE TABLE IF NOT EXISTS `serial`  (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serialId` INTEGER NOT NULL, `attachId` INTEGER NOT NULL, `serialNumber` TEXT NOT NULL, `unitCode` TEXT NOT NULL, `unitQty` INTEGER NOT NULL, `actualQty` INTEGER NOT NULL, `itemCode` TEXT NOT NULL, `companyCode` TEXT NOT NULL, `user` TEXT NOT NULL, `time` TEXT NOT NULL)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `check_detail` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `value` INTEGER NOT NULL, `time` TEXT NOT NULL, `user` TEXT NOT NULL)");
    }

    public Migration2To3() {
        super(2, 3);
    }
}
