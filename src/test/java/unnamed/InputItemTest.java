/*
 * Checks InputItem.validate: with an expected value, the entry must match it after trimming and
 * ignoring case; with none, any non-empty entry passes.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputItemTest {

    @Test
    public void inputMustMatchTheExpectedValue() {
        InputItem location = new InputItem(RuntimeEnvironment.getApplication(), "A-01-02", "库位");
        location.getEditText().setText("b-01-02");
        assertFalse(location.validate());
        location.getEditText().setText(" a-01-02 ");
        assertTrue(location.validate());

        // A null expected value leaves the field free, but an empty entry still fails.
        InputItem free = new InputItem(RuntimeEnvironment.getApplication(), null, "批次");
        assertFalse(free.validate());
        free.getEditText().setText("LOT1");
        assertTrue(free.validate());
    }
}
