/*
 * Builds MyActivity from an explicit intent and opens its MultiSpinner with the confirm button. It
 * checks the list of entries "1" to "20" and that the clicked rows are the checked ones. It then
 * shows that dismissing and clicking again reopens the same spinner instance with all its entries.
 */
package fenladex.wms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import fenladex.wms.R;
import fenladex.wms.widget.MultiSpinner;

/** The multi-select spinner screen as started by intent: its button shows the entries 1 to 20 to tick. */
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

    private ActivityController<MyActivity> controller;

    @After
    public void closeTheScreen() {
        // Runs the screen through pause, stop and destroy after the test, so the shown spinner
        // does not outlive it.
        controller.pause().stop().destroy();
    }

    @Test
    public void theButtonShowsTheSpinnerWithTwentyEntriesToTick() {
        controller = Robolectric.buildActivity(MyActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyActivity.class)).setup();
        MyActivity screen = controller.get();

        screen.findViewById(R.id.confirmToNext).performClick();
        // The spinner is read from the activity's field, so the reopen below can be compared by
        // identity.
        MultiSpinner spinner = screen.spinner;
        assertTrue(spinner.isShowing());
        ListView entries = (ListView) spinner.getContentView();
        assertEquals(20, entries.getCount());
        assertEquals("1", entries.getItemAtPosition(0));
        assertEquals("20", entries.getItemAtPosition(19));

        // Positions 2 and 4 hold "3" and "5", since the entries start at "1". The ticked rows must
        // come back in that order.
        entries.performItemClick(null, 2, 2);
        entries.performItemClick(null, 4, 4);
        List<String> ticked = new ArrayList<>();
        for (int i = 0; i < entries.getCount(); i++) {
            if (entries.isItemChecked(i)) {
                ticked.add((String) entries.getItemAtPosition(i));
            }
        }
        assertEquals(List.of("3", "5"), ticked);

        spinner.dismiss();
        screen.findViewById(R.id.confirmToNext).performClick();
        // The second click may post the show, so the looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        // The same spinner object is shown again rather than a new one being built.
        assertSame(spinner, screen.spinner);
        assertTrue(spinner.isShowing());
        assertEquals(20, ((ListView) spinner.getContentView()).getCount());
    }
}
