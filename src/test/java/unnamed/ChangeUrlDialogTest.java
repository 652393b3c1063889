/*
 * Types a MockWebServer address into ChangeUrlDialog and confirms twice, first against a server
 * answering error true, then error false. The address must reach "base_url" in the "config" prefs,
 * and the dialog must close, only after the good answer. The request path shows the test call
 * appends api/wms/rf/server/test to the typed address.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import fenladex.wms.R;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ChangeUrlDialogTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServerAndForgetTheAddress() throws Exception {
        server.shutdown();
        // The dialog sets the address for the whole app; later tests read theirs from the prefs.
        Field current = ServerConfig.class.getDeclaredField("current");
        current.setAccessible(true);
        current.set(null, null);
    }

    @Test
    public void addressIsSavedOnlyAfterTheServerTestSucceeds() throws Exception {
        server.start();
        // The address ends in /wms/, the prefix seen in the test request's path.
        String address = server.url("/wms/").toString();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
        ChangeUrlDialog dialog = new ChangeUrlDialog(activity);
        dialog.show();
        EditText editText = dialog.findViewById(R.id.editText);
        Button confirm = dialog.findViewById(R.id.confirm);
        editText.setText(address);

        server.enqueue(new MockResponse().setBody("{\"error\":true,\"msg\":\"服务器不可用\"}"));
        confirm.performClick();
        // Confirm is expected to be disabled while the test call runs, so its being enabled again
        // marks the answer handled.
        awaitAnswer(confirm);
        assertEquals("/wms/api/wms/rf/server/test", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // A failed server test saves nothing and leaves the dialog open.
        assertNull(prefs.getString("base_url", null));
        assertTrue(dialog.isShowing());

        server.enqueue(new MockResponse().setBody("{\"error\":false}"));
        confirm.performClick();
        awaitAnswer(confirm);
        assertEquals(address, prefs.getString("base_url", null));
        assertFalse(dialog.isShowing());
    }

    private void awaitAnswer(Button confirm) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // At most 100 rounds of 50 ms, about 5 s.
        for (int i = 0; i < 100 && !confirm.isEnabled(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
