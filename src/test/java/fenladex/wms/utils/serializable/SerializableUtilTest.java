/*
 * Saves one CommenApi request through SerializableUtil, waits for its callback, queries all rows
 * back and rebuilds requests from them, checking that the path, the GET flag and the post body
 * come through. Each async call is waited on by polling its flag while draining the main looper.
 */
package fenladex.wms.utils.serializable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import fenladex.wms.database.commen.SerializableEntity;
import kotlin.Unit;
import unnamed.CommenApi;

@RunWith(RobolectricTestRunner.class)
public class SerializableUtilTest {

    @Test
    public void savedRequestIsLoadedBackFromTheDatabase() throws Exception {
        AtomicBoolean saved = new AtomicBoolean();
        // The false becomes the row's typeGet, as the last checks show.
        SerializableUtil.INSTANCE.saveAsync(Collections.singletonList(new CommenApi(false, "wms/rf/pick/confirm", "{\"qty\":2}")), () -> {
            saved.set(true);
            return Unit.INSTANCE;
        });
        await(saved);

        AtomicBoolean loaded = new AtomicBoolean();
        AtomicReference<List<? extends SerializableEntity>> rows = new AtomicReference<>();
        SerializableUtil.INSTANCE.queryAllAsync(list -> {
            rows.set(list);
            loaded.set(true);
            return Unit.INSTANCE;
        });
        await(loaded);

        // The rows are copied into a new list before toBuilders rebuilds them.
        List<CommenApi> requests = SerializableUtil.INSTANCE.toBuilders(new ArrayList<>(rows.get()));
        assertEquals(1, requests.size());
        assertEquals("wms/rf/pick/confirm", requests.get(0).getPath());
        assertFalse(rows.get().get(0).typeGet);
        assertEquals("{\"qty\":2}", rows.get().get(0).postStr);
    }

    // The database work runs on an io thread, the callback on the main looper.
    private static void await(AtomicBoolean done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s; a flag still false then fails the asserts that
        // follow instead of hanging.
        for (int i = 0; i < 500 && !done.get(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}
