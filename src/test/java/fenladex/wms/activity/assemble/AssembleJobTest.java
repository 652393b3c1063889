/*
 * Drives the assembly screens end to end under Robolectric, against a JobServer rule whose
 * `answers` map gives a body for each request path and whose `requests` list records each call as
 * method, path and form. The work-order entry screen leads to the task screen, which takes the qty
 * and fetches the item's attribute templates. That leads to the attribute screen, which checks lot
 * dates and attributes and posts the assembly. The shorter tests skip the earlier screens by
 * putting into DataStore what those screens would leave under the ASSEMBLE_* keys, so each screen
 * can be checked on its own.
 */
package fenladex.wms.activity.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static fenladex.wms.activity.pick.PickScreens.choose;
import static fenladex.wms.activity.pick.PickScreens.enter;
import static fenladex.wms.activity.pick.PickScreens.find;
import static fenladex.wms.activity.pick.PickScreens.form;
import static fenladex.wms.activity.pick.PickScreens.inputs;
import static fenladex.wms.activity.pick.PickScreens.next;
import static fenladex.wms.activity.pick.PickScreens.await;
import static fenladex.wms.activity.pick.PickScreens.scan;
import static fenladex.wms.activity.pick.PickScreens.toastText;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fenladex.wms.R;
import fenladex.wms.activity.pick.JobServer;
import fenladex.wms.entity.AddStockItemDetailEntity;
import fenladex.wms.entity.assemble.AssembleEntity;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.JsonParser;

/**
 * 组装: a work order scanned, the qty to assemble, the item's attribute template (a chooser
 * when there are several), the attributes, and the assembly sent.
 */
@RunWith(RobolectricTestRunner.class)
public class AssembleJobTest {

    /**
     * Open qty 10 with 4 already built leaves 10 − 4 = 6 to assemble, the figure the task screen
     * must show. Id 7 is what the assembly post sends back as `id`.
     */
    private static final String WORK_ORDER = "{\"data\":{\"id\":7,\"code\":\"WO1\",\"itemCode\":\"P100\",\"itemName\":\"成品P100\","
            + "\"companyCode\":\"C1\",\"openQty\":10,\"builtQty\":4,\"qtyRatio\":1}}";
    /** A template asking only the batch. */
    private static final String BATCH_TEMPLATE = "{\"itemCode\":\"P100\",\"itemName\":\"批次模板\",\"batchActive\":1}";
    /** A template asking the two dates (30 days apart) and a colour of capitals, with the batch given. */
    private static final String DATED_TEMPLATE = "{\"itemCode\":\"P100\",\"itemName\":\"效期模板\",\"batch\":\"B01\",\"batchActive\":1,"
            + "\"manufactureDateActive\":1,\"expirationDateActive\":1,\"daysToExpire\":30,"
            + "\"attributeName1\":\"颜色\",\"active1\":1,\"pattern1\":\"^[A-Z]+$\"}";

    /**
     * Gives each test its own answers and recorded requests. Tests that set no answer expect the
     * request list to stay empty.
     */
    @Rule
    public final JobServer server = new JobServer();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theWorkOrdersProductIsAssembledWithTheChosenTemplatesAttributes() throws Exception {
        // Answers are keyed by path, so the three calls of the job are served in whatever order
        // they come.
        server.answers.put("/wms/rf/workOrder/getWorkOrder", WORK_ORDER);
        server.answers.put("/wms/rf/count/getAttributeTemplate", "{\"data\":[" + BATCH_TEMPLATE + "," + DATED_TEMPLATE + "]}");
        server.answers.put("/wms/rf/workOrder/assemble", "{\"error\":false}");

        AssembleActivity entry = server.start(AssembleActivity.class);
        scan(entry.findViewById(R.id.editText), "WO1");
        // `next(entry)` yields the intent the entry screen started, and the task screen is opened
        // with it, so the work order reaches it the way the app passes it.
        AssembleTaskActivity task = server.start(AssembleTaskActivity.class, next(entry));
        assertEquals("POST /wms/rf/workOrder/getWorkOrder code=WO1", server.requests.get(0));
        assertEquals("WO1", text(task, R.id.assemble_code));
        // 10 open less 4 built.
        assertEquals("6", text(task, R.id.toAssembleQty));

        // 5 of the 6 still open; the item has two templates: the dated one is chosen.
        amount(task).setText("5");
        task.findViewById(R.id.confirmToNext).performClick();
        assertEquals(2, choose(1));
        // The template request is the second recorded call, and it carries the work order's item
        // and company.
        assertEquals("POST /wms/rf/count/getAttributeTemplate itemCode=P100&companyCode=C1", server.requests.get(1));

        AssembleAttrActivity attrs = server.start(AssembleAttrActivity.class, next(task));
        List<EditText> fields = inputs(attrs);
        // The dated template gives four inputs in this order: batch (already filled), manufacture
        // date, expiration date and the colour attribute.
        assertEquals(4, fields.size());
        assertEquals("B01", fields.get(0).getText().toString());
        fields.get(1).setText("20240315");
        // Entering on the last input is expected to send the assembly without a confirm click, as
        // the wait below relies on.
        enter(fields.get(3), "RED");

        // Sent: the attribute screen closes, and the task screen with it; the work-order entry stays.
        assertTrue(await(() -> attrs.isFinishing() && task.isFinishing()));
        assertEquals(app.getString(R.string.assemble_complete), toastText());
        assertFalse(entry.isFinishing());
        assertEquals(3, server.requests.size());
        assertTrue(server.requests.get(2).startsWith("POST /wms/rf/workOrder/assemble "));
        // The form is the part after the last space of the recorded line. Comparing it with a
        // TreeMap works because Map equality ignores order and implementation.
        Map<String, String> sent = form(server.requests.get(2).substring(server.requests.get(2).lastIndexOf(' ') + 1));
        Map<String, String> expected = new TreeMap<>();
        expected.put("id", "7");
        expected.put("productQty", "5");
        expected.put("batch", "B01");
        // 20240315 typed as the manufacture date is sent as 2024-03-15. Thirty days on, through
        // March's 31 days, gives 2024-04-14.
        expected.put("manufactureDate", "2024-03-15");
        expected.put("expirationDate", "2024-04-14");
        expected.put("attribute1", "RED");
        assertEquals(expected, sent);
    }

    @Test
    public void aDateTypedFillsTheOtherThroughTheShelfLifeAndAnImpossibleDateIsRefused() throws Exception {
        AssembleAttrActivity attrs = attrScreen(DATED_TEMPLATE);
        List<EditText> fields = inputs(attrs);

        fields.get(2).setText("20240301");
        // Typing the expiration date fills the manufacture date 30 days before it: 1 March 2024
        // less 30 days, across the 29 days of February 2024, is 31 January.
        assertEquals("20240131", fields.get(1).getText().toString());

        // 30 February does not exist, so confirm must refuse it with a toast, keep the screen open
        // and send nothing.
        fields.get(2).setText("20240230");
        fields.get(3).setText("RED");
        attrs.findViewById(R.id.confirmToNext).performClick();
        assertEquals(app.getString(R.string.date_format_error), toastText());
        assertFalse(attrs.isFinishing());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void anAttributeFailingItsPatternIsRefused() throws Exception {
        AssembleAttrActivity attrs = attrScreen(DATED_TEMPLATE);
        List<EditText> fields = inputs(attrs);
        fields.get(1).setText("20240315");

        // Lowercase fails `^[A-Z]+$`, so the input is cleared and the screen stays.
        enter(fields.get(3), "red");
        assertEquals(app.getString(R.string.input_error), toastText());
        assertEquals("", fields.get(3).getText().toString());
        assertFalse(attrs.isFinishing());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void aQtyOverTheOpenQtyIsRefused() throws Exception {
        // The task screen reads the work order from DataStore, so it can start without the entry
        // screen.
        DataStore.getInstance().put(CacheKeys.ASSEMBLE_ENTITY, JsonParser.fromJson(WORK_ORDER, AssembleEntity.class));
        AssembleTaskActivity task = server.start(AssembleTaskActivity.class);

        // 7 is over the 6 still open, so the field is emptied at once. That is why the confirm
        // below finds no qty.
        amount(task).setText("7");
        assertEquals("", amount(task).getText().toString());
        assertEquals(app.getString(R.string.numOutOf), toastText());
        task.findViewById(R.id.confirmToNext).performClick();
        assertEquals(app.getString(R.string.qty_cant_be_null), toastText());
        assertTrue(server.requests.isEmpty());
    }

    /** The attribute screen as the task screen leaves it: the work order, 5 to assemble and the template. */
    private AssembleAttrActivity attrScreen(String template) {
        // These three keys hold the work order, the count of 5 and the chosen template, which the
        // attribute screen reads when it starts.
        DataStore.getInstance().put(CacheKeys.ASSEMBLE_ENTITY, JsonParser.fromJson(WORK_ORDER, AssembleEntity.class));
        DataStore.getInstance().putInt(CacheKeys.ASSEMBLE_COUNT, 5);
        DataStore.getInstance().put(CacheKeys.ASSEMBLE_ITEM_DETAIL,
                JsonParser.fromJson(template, AddStockItemDetailEntity.ItemDetail.class));
        return server.start(AssembleAttrActivity.class);
    }

    private static EditText amount(AssembleTaskActivity task) {
        // The qty input sits inside the `amount_view` widget, so it is found by type rather than
        // by id.
        return find(task.findViewById(R.id.amount_view), EditText.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
