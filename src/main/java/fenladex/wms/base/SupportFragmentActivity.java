package fenladex.wms.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fenladex.wms.R;
import fenladex.wms.widget.ProgressDialog;
import unnamed.HttpClient;
import unnamed.ToastUtil;

/** Screen that hosts fragments in its {@code fragment_container}: one at a time, or switched like tabs. */
public abstract class SupportFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        initViews();
        initFragment();
        loadData();
    }

    @Override
    protected void onDestroy() {
        HttpClient.cancel(getRequestTag());
        clearViewCache();
        super.onDestroy();
    }

    /** The layout; it holds a {@code fragment_container}. */
    protected int getLayoutResId() {
        return R.layout.activity_fragment_container;
    }

    protected void initViews() {
    }

    /** Picks the first fragment to show. */
    protected void initFragment() {
    }

    protected void loadData() {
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

    /** Kotlin view cache: the view with this id. */
    public View findView(int id) {
        return findViewById(id);
    }

    /** Kotlin view cache: forgets the cached views. */
    public void clearViewCache() {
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

    public void showToast(String message) {
        ToastUtil.instance.showToast(message);
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    /** Shows an error: the message with a vibration. */
    public void showError(String message) {
        ToastUtil.instance.showVibrate(message);
    }

    public void showError(int resId) {
        showError(getString(resId));
    }

    public ProgressDialog showProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.show();
        return dialog;
    }

    public void openActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    /** The tag of this screen's HTTP requests; they are cancelled on destroy. */
    public Object getRequestTag() {
        return this;
    }
}
