/*
 * Writes one ErrorEntity through the Room DAO on another thread and reads it back with raw SQL
 * through the open helper, which checks the table and column names as well as the insert.
 */
package fenladex.wms.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fenladex.wms.database.error.ErrorEntity;

@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {

    @Test
    public void loggedErrorIsStoredInTheDeviceDatabase() throws Exception {
        // Screens log off the main thread, as Room requires.
        Thread writer = new Thread(() -> DataBase.Companion.getInstance().errorDao().insert(new ErrorEntity("打印失败")));
        writer.start();
        // join makes the row written before the query runs.
        writer.join();

        Cursor cursor = DataBase.Companion.getInstance().getOpenHelper().getReadableDatabase()
                .query("SELECT message FROM ErrorEntity");
        assertTrue(cursor.moveToFirst());
        assertEquals("打印失败", cursor.getString(0));
        cursor.close();
    }
}
