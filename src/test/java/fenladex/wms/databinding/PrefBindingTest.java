/*
 * Builds a one-row BaseBindingAdapter over the pref item layout, creates and binds its holder by
 * hand with a FrameLayout parent, and checks both the generated binding class and the two texts
 * shown. The row number is position + 1, so position 0 shows "1".
 */
package fenladex.wms.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import fenladex.wms.R;
import fenladex.wms.base.BaseBindingAdapter;

@RunWith(RobolectricTestRunner.class)
public class PrefBindingTest {

    @Test
    public void prefRowIsBoundThroughTheMapperAndShowsItsNumberAndName() {
        // A row as the pref screens build it: DataBindingUtil finds PrefBindingImpl through the app's mapper.
        BaseBindingAdapter<String, PrefBinding> adapter = new BaseBindingAdapter<String, PrefBinding>(RuntimeEnvironment.getApplication()) {
            @Override
            public int getItemLayoutId() {
                return R.layout.view_binding_prefrenece_item;
            }

            @Override
            public void bindItem(String item, PrefBinding binding, int position) {
                binding.setName(item);
                binding.setIndex(position + 1);
            }
        };
        adapter.setData(Collections.singletonList("按单拣货"));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The adapter is driven directly, with no RecyclerView, so creating and binding happen
        // exactly once here.
        BaseBindingAdapter.BindingHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);

        assertTrue(holder.binding instanceof PrefBindingImpl);
        PrefBinding binding = (PrefBinding) holder.binding;
        assertEquals("1", binding.prefIndex.getText().toString());
        // The name is read as the root's second child, so this check follows the layout's child
        // order.
        assertEquals("按单拣货", ((TextView) ((ViewGroup) binding.getRoot()).getChildAt(1)).getText().toString());
    }
}
