package fenladex.wms.base;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.ProgressDialog;
import unnamed.EventDispatcher;
import unnamed.EventObserver;
import unnamed.HttpClient;
import unnamed.Navigator;
import unnamed.ToastUtil;

/** Base of the Java screens: layout, init hooks, view helper, messages, progress, events, request tag. */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected ViewHelper viewHelper;

    private final AtomicBoolean requestLock = new AtomicBoolean(false);

    private final List<Integer> eventCodes = new ArrayList<>();

    private final EventObserver eventObserver = new EventObserver() {
        @Override
        public void onEvent(int code) {
            BaseActivity.this.onEvent(code);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout();
        viewHelper = new ViewHelper(this);
        initView(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        initData();
    }

    /** Puts the layout of {@link #getLayoutId()} on screen. */
    protected void setContentLayout() {
        setContentView(getLayoutId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        focusInput();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        for (int code : eventCodes) {
            EventDispatcher.unregister(code, eventObserver);
        }
        HttpClient.cancel(getRequestTag());
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    /** Finds and sets up the views; parent is the root of the layout. */
    protected void initView(View parent) {
    }

    protected void initData() {
    }

    /** Puts the focus on the screen's input; called on resume and after the progress dialog. */
    protected void focusInput() {
    }

    /** Shows the screen's data again when it comes back to the front (a screen it opened may have changed it). */
    protected void onRefresh() {
    }

    /** Receives the bus events registered with {@link #registerEvent(int...)}, on the main thread. */
    protected void onEvent(int code) {
    }

    @Override
    public void onClick(View v) {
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
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setOnDismissListener(d -> focusInput());
        dialog.show();
        return dialog;
    }

    /** A progress dialog not shown yet, for a caller that sets it up and shows it itself. */
    public ProgressDialog createProgressDialog() {
        return new ProgressDialog(this);
    }

    public void openActivity(Class<?> clazz) {
        openActivity(clazz, null);
    }

    public void openActivity(Class<?> clazz, Bundle extras) {
        Intent intent = new Intent(this, clazz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void goBack() {
        finish();
    }

    public void focusInput(View view) {
        view.requestFocus();
    }

    /** Focuses the input and opens the soft keyboard on it, for an entry typed by hand. */
    public void focusInputWithKeyboard(View view) {
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** True for the Enter key going down: the key a scan or a confirm ends with. */
    public boolean isEnterKey(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
    }

    public boolean isBackKey(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
    }

    /** Registers this screen for the bus events; they are unregistered on destroy. */
    public void registerEvent(int... codes) {
        for (int code : codes) {
            eventCodes.add(code);
            EventDispatcher.register(code, eventObserver);
        }
    }

    /** Set while a request of this screen runs, so a second scan does not send it again. */
    public AtomicBoolean requestLock() {
        return requestLock;
    }

    /**
     * True while a request of this screen runs: the new scan or tap is refused with the error
     * sound (for a scan) and the try-again message.
     */
    public boolean isBusy(boolean scanned) {
        if (!requestLock.get()) {
            return false;
        }
        if (scanned) {
            SoundPlayer.instance.playError();
        }
        showError(R.string.try_again_later);
        return true;
    }

    /** The tag of this screen's HTTP requests; they are cancelled on destroy. */
    public Object getRequestTag() {
        return this;
    }

    public void initToolbar(BaseToolBar toolbar, int titleRes) {
        toolbar.setTitle(titleRes).setLeftClickListener(v -> goBack())
                .setRightClickListener(v -> Navigator.navigateTo(this, MainActivity.class));
    }

    public void initToolbar(BaseToolBar toolbar, CharSequence title) {
        toolbar.setTitle(title).setLeftClickListener(v -> goBack())
                .setRightClickListener(v -> Navigator.navigateTo(this, MainActivity.class));
    }

    /**
     * Opens the in-app screen whose manifest entry declares this action; an action no screen
     * declares only shows a message.
     */
    public void performAction(String action) {
        Intent intent = new Intent(action).setPackage(getPackageName());
        ResolveInfo info = getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            showToast(R.string.unsupported_action);
            return;
        }
        startActivity(intent.setClassName(info.activityInfo.packageName, info.activityInfo.name));
    }
}
