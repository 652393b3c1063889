package fenladex.wms.activity.pick;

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

import java.util.function.BooleanSupplier;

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
}
