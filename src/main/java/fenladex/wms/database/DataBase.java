/*
 * Defines the app's Room database over seven entity tables at schema version 4 and hands out one
 * shared instance. Callers reach each table through its abstract DAO accessor, which Room
 * implements. The companion's getInstance builds the database file wms-rf-database on its first
 * call. It registers migrations so that an older installed schema is upgraded step by step, from 1
 * to 2, 2 to 3 and 3 to 4.
 */
package fenladex.wms.database;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import fenladex.wms.database.commen.CheckDao;
import fenladex.wms.database.commen.CheckingEntity;
import fenladex.wms.database.commen.CycleDao;
import fenladex.wms.database.commen.CycleDetailDao;
import fenladex.wms.database.commen.CycleDetailEntity;
import fenladex.wms.database.commen.CycleEntity;
import fenladex.wms.database.commen.PickDao;
import fenladex.wms.database.commen.PickEntity;
import fenladex.wms.database.commen.Serial;
import fenladex.wms.database.commen.SerialDao;
import fenladex.wms.database.commen.SerializableDao;
import fenladex.wms.database.commen.SerializableEntity;
import fenladex.wms.database.error.ErrorDao;
import fenladex.wms.database.error.ErrorEntity;
import fenladex.wms.global.WmsApplication;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Database(entities = {ErrorEntity.class, SerializableEntity.class, CycleEntity.class, CycleDetailEntity.class, CheckingEntity.class, Serial.class, PickEntity.class}, version = 4)
public abstract class DataBase extends RoomDatabase {
    @NotNull
    public static final Companion Companion = new Companion(null);
    @Nullable
    private static volatile DataBase instance;

    @NotNull
    public abstract ErrorDao errorDao();

    @NotNull
    public abstract SerializableDao serializableDao();

    @NotNull
    public abstract CycleDao cycleDao();

    @NotNull
    public abstract CycleDetailDao cycleDetailDao();

    @NotNull
    public abstract CheckDao checkDao();

    @NotNull
    public abstract SerialDao serialDao();

    @NotNull
    public abstract PickDao pickDao();

    public static final class Companion {
        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        @NotNull
        public static DataBase getInstance() {
            // The field is read once without locking for the common case, then again under the
            // class lock, so threads racing past the first check create only one database.
            DataBase create = DataBase.instance;
            if (create == null) {
                synchronized (Companion.class) {
                    create = DataBase.instance;
                    if (create == null) {
                        // Needs WmsApplication.instance to be set; Room chains the registered
                        // migrations, so a version 1 file runs all three in order.
                        create = Room.databaseBuilder(WmsApplication.instance, DataBase.class, "wms-rf-database")
                                .addCallback(new DataBaseCallback())
                                .addMigrations(new Migration1To2())
                                .addMigrations(new Migration2To3())
                                .addMigrations(new Migration3To4()).build();
                        DataBase.instance = create;
                        Intrinsics.checkNotNullExpressionValue(create, "also(...)");
                    }
                }
            }
            return create;
        }
    }
}
