/*
 * Starts QrScannerActivity from an explicit intent and checks it stays open and carries 仓储作业 as
 * its title.
 */
package fenladex.wms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QrScannerActivityTest {

    @Test
    public void startsFromItsManifestEntryWithTheAppLabel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrScannerActivity.class);
        QrScannerActivity activity = Robolectric.buildActivity(QrScannerActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals("仓储作业", activity.getTitle().toString());
    }
}
