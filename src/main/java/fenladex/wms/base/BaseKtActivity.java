package fenladex.wms.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import fenladex.wms.widget.ProgressDialog;
import unnamed.EventDispatcher;
import unnamed.EventObserver;
import unnamed.HttpClient;
import unnamed.ToastUtil;

/** Base of the Kotlin screens: layout, init hooks, view cache, messages, progress, events, request tag and lock. */
public abstract class BaseKtActivity extends AppCompatActivity {

    private final AtomicBoolean requestLock = new AtomicBoolean(false);

    private final List<Integer> eventCodes = new ArrayList<>();

    private final EventObserver eventObserver = new EventObserver() {
        @Override
        public void onEvent(final int code) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseKtActivity.this.onEvent(code);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        focusInput();
    }

    @Override
    protected void onDestroy() {
        for (int code : eventCodes) {
            EventDispatcher.unregister(code, eventObserver);
        }
        HttpClient.cancel(getRequestTag());
        clearViews();
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    /** Puts the focus on the screen's input; called on resume and after the progress dialog. */
    protected void focusInput() {
    }

    /** Receives the bus events registered with {@link #registerEvent(int...)}, on the main thread. */
    protected void onEvent(int code) {
    }

    /** Kotlin view cache: the view with this id. */
    public View getView(int id) {
        return findViewById(id);
    }

    /** Kotlin view cache: forgets the cached views. */
    public void clearViews() {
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

    /** Shows a progress dialog; when it is dismissed the focus goes back to the input. */
    public ProgressDialog showProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setOnDismissListener(d -> focusInput());
        dialog.show();
        return dialog;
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

    public void focusInput(View view) {
        view.requestFocus();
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

    /** The tag of this screen's HTTP requests; they are cancelled on destroy. */
    public Object getRequestTag() {
        return this;
    }

    /** Set while a request of this screen runs, so a second scan does not send it again. */
    public AtomicBoolean requestLock() {
        return requestLock;
    }

    public void initToolbar(BaseToolBar toolbar, int titleRes) {
        toolbar.setTitle(titleRes).setLeftClickListener(v -> finish());
    }
}
