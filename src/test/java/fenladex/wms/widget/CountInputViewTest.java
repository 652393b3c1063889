/*
 * Checks that CountInputView counts the typed number times the qty ratio: 1.5 with ratio 1000
 * gives 1500 and is valid, 1.5 with ratio 1 is not a whole count and is invalid, spaces around " 7
 * " are ignored, and empty text counts 0.
 */
package fenladex.wms.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountInputViewTest {

    @Test
    public void countIsTypedNumberTimesRatio() {
        CountInputView input = new CountInputView(RuntimeEnvironment.getApplication());
        input.setQtyRatio(1000);
        input.setText("1.5");
        assertEquals(1500, input.getInputCount());
        assertTrue(input.isValidCount());

        input.setQtyRatio(1);
        input.setText("1.5");
        assertFalse(input.isValidCount());
        input.setText(" 7 ");
        assertEquals(7, input.getInputCount());
        assertTrue(input.isValidCount());

        input.setText("");
        assertTrue(input.isInputEmpty());
        assertEquals(0, input.getInputCount());
    }
}
