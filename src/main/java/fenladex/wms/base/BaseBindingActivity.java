package fenladex.wms.base;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** BaseActivity whose layout is a data-binding layout, held in {@code binding}. */
public abstract class BaseBindingActivity<B extends ViewDataBinding> extends BaseActivity {

    protected B binding;

    @Override
    protected void setContentLayout() {
        binding = DataBindingUtil.setContentView(this, getLayoutId());
    }
}
