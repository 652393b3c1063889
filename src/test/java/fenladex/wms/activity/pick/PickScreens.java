package fenladex.wms.activity.pick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fenladex.wms.R;
import unnamed.ItemChooserDialog;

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
     * (with its event observers) afterwards, e.g. by {@link #close}.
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

    /** The first view of the type in the tree under view (view itself included), or null. */
    public static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the chooser, checks its row and confirms it; gives the number of rows it offered. */
    public static int choose(int row) throws InterruptedException {
        return choose(ItemChooserDialog.class, row);
    }

    /** The same, for a chooser of this dialog class. */
    public static int choose(Class<? extends Dialog> type, int row) throws InterruptedException {
        assertTrue(await(() -> type.isInstance(ShadowDialog.getLatestDialog())));
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView choices = find(chooser.getWindow().getDecorView(), ListView.class);
        choices.setItemChecked(row, true);
        find(chooser.getWindow().getDecorView(), Button.class).performClick();
        return choices.getCount();
    }

    /** The line shown, as "position / count". */
    public static String lineIndex(Activity host) {
        return ((TextView) host.findViewById(R.id.index)).getText().toString();
    }

    /** Destroys the screens a test showed (so none keeps its event registrations) and stops the server. */
    public static void close(List<ActivityController<?>> screens, JobServer server) throws IOException {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        server.shutdown();
    }

    /** The fields of a form body ("a=1&b=2"), decoded. */
    public static Map<String, String> form(String body) throws Exception {
        Map<String, String> values = new TreeMap<>();
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            values.put(parts[0], URLDecoder.decode(parts[1], "UTF-8"));
        }
        return values;
    }
}
