package fenladex.wms.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fenladex.wms.R;

/** Screen that hosts fragments in its {@code fragment_container}: one at a time, or switched like tabs. */
public abstract class SupportFragmentActivity extends BaseKtActivity {

    /** The layout; it holds a {@code fragment_container}. */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void initViews() {
        initFragment();
    }

    /** Shows the screen's first fragment. */
    protected void initFragment() {
    }

    /** True when the back key is caught here and does not close the screen. */
    protected boolean shouldInterceptBack() {
        return true;
    }

    @Override
    public void onBackPressed() {
        if (!shouldInterceptBack()) {
            super.onBackPressed();
        }
    }

    /** Replaces the content with a new fragment of this class. */
    public void showFragment(Class<? extends Fragment> clazz) {
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.fragment_container, newFragment(clazz), clazz.getName())
                .commit();
    }

    /** Shows the fragment of this class, kept from the last switch if there is one, and hides the others. */
    public void switchFragment(Class<? extends Fragment> clazz) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        for (Fragment fragment : manager.getFragments()) {
            transaction.hide(fragment);
        }
        Fragment fragment = manager.findFragmentByTag(clazz.getName());
        if (fragment == null) {
            transaction.add(R.id.fragment_container, newFragment(clazz), clazz.getName());
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
    }

    private Fragment newFragment(Class<? extends Fragment> clazz) {
        return getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), clazz.getName());
    }
}
