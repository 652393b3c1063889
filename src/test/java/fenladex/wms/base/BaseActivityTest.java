/*
 * Checks under Robolectric that a BaseActivity subclass is built on the layout from getLayoutId,
 * that initView has run by the time setup returns, and that showToast puts its message into the
 * toast view with id R.id.toast.
 */
package fenladex.wms.base;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fenladex.wms.R;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A screen on a one-line layout that writes its text in initView and shows a message on a click. */
    public static class LineActivity extends BaseActivity {
        @Override
        protected int getLayoutId() {
            // A platform one-line layout, so the test needs no app layout of its own.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initView(View parent) {
            viewHelper.setText(android.R.id.text1, "库位 A-01");
            // The activity itself is the listener, so its onClick shows the message.
            viewHelper.setClickListener(this, android.R.id.text1);
        }

        @Override
        public void onClick(View v) {
            showToast("上架完成");
        }
    }

    @Test
    public void inflatesItsLayoutAndShowsAMessage() {
        LineActivity activity = Robolectric.buildActivity(LineActivity.class).setup().get();
        TextView line = activity.viewHelper.findTextView(android.R.id.text1);
        assertEquals("库位 A-01", line.getText().toString());

        line.performClick();

        // The message is read from R.id.toast inside the toast's own view.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.toast);
        assertEquals("上架完成", message.getText().toString());
    }
}
