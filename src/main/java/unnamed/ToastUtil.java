/*
 * Shows centered custom-layout toasts through one shared instance, inflating with the application
 * context so that no activity is needed. Messages longer than 180 characters are cut to their
 * first 179 characters. The vibrate variants call VibratorHelper with 400 after the toast is
 * shown.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import fenladex.wms.R;
import fenladex.wms.global.WmsApplication;
import fenladex.wms.utils.VibratorHelper;

public final class ToastUtil {

    @org.jetbrains.annotations.NotNull
    public static final ToastUtil instance = new ToastUtil();

    public final void showToast(String message) {
        View view = LayoutInflater.from(WmsApplication.instance).inflate(R.layout.view_toast, null);
        TextView text = (TextView) view.findViewById(R.id.toast);
        Toast toast = new Toast(WmsApplication.instance);
        toast.setView(view);
        // 17 is the value of Gravity.CENTER, applied with no offset.
        toast.setGravity(17, 0, 0);
        String amsg = message;
        // long messages are cut before display
        if ((amsg != null ? amsg.length() : 0) > 180) {
            amsg = amsg.substring(0, 179);
        }
        text.setText((CharSequence) amsg);
        toast.show();
    }

    public final void showToastResId(int resId) {
        String message = StringUtils.getString(resId);
        showToast(message);
    }

    public final void showToastMessage(@org.jetbrains.annotations.Nullable String message) {
        showToast(message);
    }

    public final void showVibrateResId(int resId) {
        String message = StringUtils.getString(resId);
        showVibrate(message);
    }

    public final void showVibrate(@org.jetbrains.annotations.Nullable String message) {
        showToast(message);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // Runs after show, so the toast is already queued when the vibration starts.
        VibratorHelper.instance.vibrate(400L);
    }
}
