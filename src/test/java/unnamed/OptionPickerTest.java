/*
 * Opens an OptionPicker with three units over a bare activity and simulates a tap on the third
 * row, then checks that the listener gets its position and that this position indexes the picker's
 * item list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OptionPickerTest {

    @Test
    public void tappedOptionReachesTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView anchor = new TextView(activity);
        activity.setContentView(anchor);
        final int[] picked = {-1};
        OptionPicker picker = new OptionPicker(activity, anchor);
        picker.setItems(Arrays.asList("EA", "CS", "PL"));
        picker.setOnItemClickListener(position -> picked[0] = position);
        picker.show();
        // Idling the main looper lets the popup finish showing before its list is read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) picker.getContentView();
        // The ListView has no child views until it is measured and laid out, so getChildAt(2)
        // would be null without these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 400, 600);
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(2, picked[0]);
        assertEquals("PL", picker.getItems().get(picked[0]));
    }
}
