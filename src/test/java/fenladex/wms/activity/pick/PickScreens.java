package fenladex.wms.activity.pick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import fenladex.wms.R;

/** Drives the picking screens as a user does, for the picking and multi-owner picking tests. */
public final class PickScreens {

    private PickScreens() {
    }

    public static void scan(EditText input, String code) {
        input.setText(code);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the code and presses the Enter key, for inputs that listen for the key itself. */
    public static void enter(EditText input, String code) {
        input.setText(code);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent next(Activity activity) throws InterruptedException {
        assertTrue(await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds (the server's answer has arrived). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    public static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /**
     * Starts the screen as Android would; its controller joins screens, for the test to destroy it
     * (with its event observers) afterwards.
     */
    public static <T extends Activity> T open(List<ActivityController<?>> screens, Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The input fields of the line on screen (the rows of its container), in order. */
    public static List<EditText> inputs(Activity screen) {
        List<EditText> fields = new ArrayList<>();
        ViewGroup container = screen.findViewById(R.id.container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View field = container.getChildAt(i).findViewById(R.id.editText);
            if (field != null) {
                fields.add((EditText) field);
            }
        }
        return fields;
    }

    /** The value the line's n-th row expects (or shows). */
    public static String expected(Activity screen, int row) {
        ViewGroup container = screen.findViewById(R.id.container);
        return ((TextView) container.getChildAt(row).findViewById(R.id.value)).getText().toString();
    }

    public static String toastText() {
        assertNotNull(ShadowToast.getLatestToast());
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast)).getText().toString();
    }
}
