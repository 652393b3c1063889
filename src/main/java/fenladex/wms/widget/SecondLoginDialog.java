package fenladex.wms.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import fenladex.wms.R;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.UserEntity;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.HttpClient;
import unnamed.ResultCallback;
import unnamed.ToastUtil;

/**
 * Login of the second person a job needs (double acceptance, two-person review): the user name and
 * password are checked by the server's login, and the accepted user goes to the login listener; by
 * default (create) its name is kept under SECONDARY_LOGIN_USER.
 */
public class SecondLoginDialog {

    /** Gets the second person once the server has accepted the login. */
    public interface LoginListener {
        void onLogin(UserEntity user);
    }

    /** Builds the dialog with its own login listener. */
    public static class Builder {
        private final Activity activity;
        private LoginListener listener;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLoginListener(LoginListener listener) {
            this.listener = listener;
            return this;
        }

        public AlertDialog build() {
            return new SecondLoginDialog().create(activity, listener);
        }
    }

    public static Builder builder(Activity activity) {
        return new Builder(activity);
    }

    public AlertDialog create(Activity activity) {
        return create(activity, user -> DataStore.getInstance().put(CacheKeys.SECONDARY_LOGIN_USER, user.getSession().getUser()));
    }

    /**
     * A job's own login form in its dialog (user and password inputs and a confirm button): confirm
     * sends the login, and the accepted user goes to the listener as the dialog closes.
     */
    public static AlertDialog bind(Activity activity, AlertDialog dialog, EditText userName, EditText password,
                                   View confirm, LoginListener listener) {
        confirm.setOnClickListener(v -> login(activity, dialog, userName, password, listener));
        return dialog;
    }

    private AlertDialog create(Activity activity, final LoginListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_second_login, null);
        final EditText userName = view.findViewById(R.id.user_name);
        final EditText password = view.findViewById(R.id.password);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.secondary_acceptance_login)
                .setView(view)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancle, null)
                .create();
        // The dialog stays open until the login is accepted.
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                v -> login(activity, dialog, userName, password, listener)));
        return dialog;
    }

    /** Checks the login with the server; an accepted user goes to the listener and the dialog closes. */
    private static void login(Activity activity, AlertDialog dialog, EditText userName, EditText password,
                              LoginListener listener) {
        final String user = userName.getText().toString().trim();
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password.getText().toString())) {
            ToastUtil.instance.showVibrateResId(R.string.user_password_cant_be_null);
            return;
        }
        HttpClient.postJson().url("rest/auth/login")
                .param("username", user)
                .param("password", password.getText().toString())
                .tag(activity)
                .execute(new ResultCallback<ResultEntity>() {
                    @Override
                    public void onFailure(String msg) {
                        ToastUtil.instance.showVibrate(msg);
                    }

                    @Override
                    public void onSuccess(ResultEntity result, String raw) {
                        if (result == null || result.isError()) {
                            ToastUtil.instance.showVibrate(result == null ? raw : result.getMsg());
                            return;
                        }
                        UserEntity.Session session = new UserEntity.Session();
                        session.setUser(user);
                        UserEntity accepted = new UserEntity();
                        accepted.setSession(session);
                        if (listener != null) {
                            listener.onLogin(accepted);
                        }
                        password.setText("");
                        ToastUtil.instance.showToastResId(R.string.action_success);
                        dialog.dismiss();
                    }
                });
    }
}
