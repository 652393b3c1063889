package fenladex.wms.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import fenladex.wms.activity.MainActivity;
import fenladex.wms.widget.CustomEditText;
import fenladex.wms.widget.ProgressDialog;
import unnamed.EventDispatcher;
import unnamed.EventObserver;
import unnamed.HttpClient;
import unnamed.Navigator;
import unnamed.ToastUtil;

/** Base of the fragments: layout, init hooks, messages, progress, events, request tag and lock. */
public abstract class SupportFragment extends Fragment {

    private final AtomicBoolean requestLock = new AtomicBoolean(false);

    private final List<Integer> eventCodes = new ArrayList<>();

    /** Set once the fragment has left the screen, so its return shows the data again. */
    private boolean stopped;

    private final EventObserver eventObserver = new EventObserver() {
        @Override
        public void onEvent(int code) {
            onScanEvent(code);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initViews();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        initEditText();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (stopped) {
            stopped = false;
            onRefresh();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onDestroy() {
        for (int code : eventCodes) {
            EventDispatcher.unregister(code, eventObserver);
        }
        HttpClient.cancel(getRequestTag());
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    /** Finds the views in the fragment's root; called before {@link #initViews()}. */
    protected void bindViews(View view) {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    /** Shows the fragment's data again when its screen comes back to the front (a screen it opened may have changed it). */
    protected void onRefresh() {
    }

    /** Puts the focus on the fragment's input; called on resume and after the progress dialog. */
    protected void initEditText() {
    }

    /** Receives the bus events registered with {@link #registerEvent(int...)}, on the main thread. */
    protected void onScanEvent(int code) {
    }

    public FragmentActivity hostActivity() {
        return requireActivity();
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

    /** Shows that an action went through. */
    public void showSuccess(int resId) {
        ToastUtil.instance.showToastResId(resId);
    }

    /** Shows a progress dialog; when it is dismissed the focus goes back to the input. */
    public ProgressDialog showProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(requireContext());
        dialog.setOnDismissListener(d -> initEditText());
        dialog.show();
        return dialog;
    }

    public void openActivity(Class<?> clazz) {
        startActivity(new Intent(requireContext(), clazz));
    }

    public void focusInput(View view) {
        view.requestFocus();
    }

    /** Makes the view the fragment's scan input: no soft keyboard, and the focus. A view not built yet (null) is skipped. */
    public void setInputView(EditText view) {
        if (view == null) {
            return;
        }
        if (view instanceof CustomEditText) {
            ((CustomEditText) view).setScanable(true);
        }
        view.requestFocus();
    }

    /** Registers this fragment for the bus events; they are unregistered on destroy. */
    public void registerEvent(int... codes) {
        for (int code : codes) {
            eventCodes.add(code);
            EventDispatcher.register(code, eventObserver);
        }
    }

    /** The tag of this fragment's HTTP requests; they are cancelled on destroy. */
    public Object getRequestTag() {
        return this;
    }

    /** Set while a request of this fragment runs, so a second scan does not send it again. */
    public AtomicBoolean requestLock() {
        return requestLock;
    }

    public void initToolbar(BaseToolBar toolbar, int titleRes) {
        toolbar.setTitle(titleRes).setLeftClickListener(v -> requireActivity().finish())
                .setRightClickListener(v -> Navigator.navigateTo(requireActivity(), MainActivity.class));
    }
}
