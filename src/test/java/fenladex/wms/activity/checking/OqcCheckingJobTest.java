package fenladex.wms.activity.checking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static fenladex.wms.activity.pick.PickScreens.await;
import static fenladex.wms.activity.pick.PickScreens.enter;
import static fenladex.wms.activity.pick.PickScreens.form;
import static fenladex.wms.activity.pick.PickScreens.inputs;
import static fenladex.wms.activity.pick.PickScreens.next;
import static fenladex.wms.activity.pick.PickScreens.row;
import static fenladex.wms.activity.pick.PickScreens.scan;
import static fenladex.wms.activity.pick.PickScreens.toastText;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import fenladex.wms.R;
import fenladex.wms.activity.pick.JobServer;
import fenladex.wms.entity.Serial;
import fenladex.wms.entity.checking.CheckingEntity;
import fenladex.wms.entity.checking.CheckingPrefEntity;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.JsonParser;

/**
 * OQC checking (复核) as started by intent: the bench, the pref, a container of two items (one
 * over two pick rows, one taking serials), the container's type, weight and waybill, the labels
 * printed and the container photo; then the rules the steps rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class OqcCheckingJobTest {

    private static final String PREFS = "[{\"id\":\"P1\",\"name\":\"复核拍照\",\"autoAssignContainerId\":1,\"contTypeCheckMethod\":1,"
            + "\"scaleRequired\":1,\"waybillCheckMethod\":1,\"isTakePhoto\":1},{\"id\":\"P2\",\"name\":\"按件复核\",\"checkingByPiece\":1}]";
    /** The container's rows: id, item, name, quantity, serial-tracked. */
    private static final String[][] ROWS = {
            {"11", "A100", "螺丝", "3", "0"},
            {"12", "A100", "螺丝", "2", "0"},
            {"13", "S200", "扫描枪", "2", "2"}};

    @Rule
    public final JobServer server = new JobServer();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aContainerIsCheckedClosedPrintedAndPhotographed() throws Exception {
        server.answers.put("/wms/rf/checking/pref", PREFS);
        server.answers.put("/wms/rf/checking/findContainerDetailsByContainerCode", container());
        String printUrl = app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("base_url", "") + "print";
        server.answers.put("/wms/rf/checking/checked",
                "{\"error\":false,\"data\":{\"url\":\"" + printUrl + "\",\"data\":[{\"label\":\"L1\"},{\"label\":\"L2\"}]}}");
        server.answers.put("/print", "{\"error\":false}");
        server.answers.put("/wms/config_value/INTERFACE/IMAGE_SERVER_CONFIG", "{\"endpoint\":\"" + server.url("/store") + "\"}");
        server.answers.put("/wms/rf/checking/updateContainerPidIds", "{\"error\":false}");

        CheckingOqcBenchActivity bench = server.start(CheckingOqcBenchActivity.class);
        ((EditText) bench.findViewById(R.id.editText)).setText("OQC-01");
        CheckingActivity prefs = server.start(CheckingActivity.class, next(bench));
        RecyclerView prefList = prefs.findViewById(R.id.recyclerView);
        assertTrue(await(() -> prefList.getChildCount() == 2));
        ((EditText) prefs.findViewById(R.id.pref_index)).setText("1");

        CheckingShipmentActivity shipment = server.start(CheckingShipmentActivity.class, next(prefs));
        scan(shipment.findViewById(R.id.editText), "BOX-1");
        RecyclerView items = shipment.findViewById(R.id.recyclerView);
        assertTrue(await(() -> items.getChildCount() == 2));
        assertEquals("出库单号：SO-9", text(shipment, R.id.shipment_code));
        assertEquals("0 / 5", row(items, 0, R.id.right));
        assertEquals(Map.of("containerCode", "BOX-1", "prefId", "P1", "oqcBench", "OQC-01"), sent(server.requests.get(1)));

        // The screw by its barcode: 5 over its two rows.
        scan(shipment.findViewById(R.id.editText), "6900001");
        CheckingTaskDetailActivity screws = server.start(CheckingTaskDetailActivity.class, next(shipment));
        assertEquals("A100", text(screws, R.id.itemCode));
        assertEquals("5", text(screws, R.id.quantity));
        scan(screws.findViewById(R.id.editQuantity), "5");
        assertTrue(screws.isFinishing());
        assertTrue(await(() -> "5 / 5".equals(row(items, 0, R.id.right))));

        // The scanner with its two serials: the last one closes the container's checking.
        scan(shipment.findViewById(R.id.editText), "S200");
        CheckingTaskDetailActivity scanners = server.start(CheckingTaskDetailActivity.class, next(shipment));
        scan(scanners.findViewById(R.id.editQuantity), "2");
        Dialog serials = ShadowDialog.getLatestDialog();
        scan(serials.findViewById(R.id.editText), "SN001");
        assertEquals("1 / 2", ((TextView) serials.findViewById(R.id.index)).getText().toString());
        scan(serials.findViewById(R.id.editText), "SN002");
        assertTrue(scanners.isFinishing());

        CheckingAttrInputActivity attrs = server.start(CheckingAttrInputActivity.class, next(shipment));
        List<EditText> fields = inputs(attrs);
        assertEquals(3, fields.size());
        assertEquals("CT1", fields.get(0).getText().toString());
        fields.get(0).setText("CT2");
        fields.get(1).setText("2.5");
        enter(fields.get(2), "YT100");

        CheckingTakePhotoActivity photo = server.start(CheckingTakePhotoActivity.class, next(attrs));
        assertTrue(attrs.isFinishing());
        Map<String, String> checked = sent(server.requests.get(2));
        assertTrue(server.requests.get(2).startsWith("POST /wms/rf/checking/checked "));
        assertTrue(checked.remove("oqcStartAt").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        Map<String, String> expected = new TreeMap<>();
        expected.put("containerId", "501");
        expected.put("prefId", "P1");
        expected.put("oqcBench", "OQC-01");
        expected.put("details", "[{\"id\":\"11\",\"checkedQty\":3},{\"id\":\"12\",\"checkedQty\":2},{\"id\":\"13\",\"checkedQty\":2}]");
        expected.put("serials", "[" + serial("SN001") + "," + serial("SN002") + "]");
        expected.put("containerType", "CT2");
        expected.put("weight", "2.5");
        expected.put("waybillCode", "YT100");
        assertEquals(expected, checked);
        assertEquals(new HashSet<>(Arrays.asList("POST /print {\"label\":\"L1\"}", "POST /print {\"label\":\"L2\"}")),
                new HashSet<>(server.requests.subList(3, 5)));

        // The camera gives its picture back; it is put into the image store and its address sent.
        ShadowActivity.IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String name = output.getLastPathSegment();
        assertTrue(name.startsWith("BOX-1--"));
        server.answers.put("/store/" + name, "");
        Files.write(new File(app.getExternalFilesDir(null), name).toPath(), new byte[]{1, 2, 3});
        shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);
        photo.findViewById(R.id.confirmToNext).performClick();
        assertTrue(await(photo::isFinishing));
        assertEquals("GET /wms/config_value/INTERFACE/IMAGE_SERVER_CONFIG ", server.requests.get(5));
        assertEquals("PUT /store/" + name + " \u0001\u0002\u0003", server.requests.get(6));
        assertEquals("containerId=" + DataStore.getInstance().getInt(CacheKeys.CHECKING_CONTAINER_ID) + "&pidIds="
                + URLEncoder.encode(name, "UTF-8"), server.requests.get(7).substring(
                "POST /wms/rf/checking/updateContainerPidIds ".length()));
    }

    @Test
    public void aWeightBelowOneIsSentAsTyped() throws Exception {
        detailScreenData("A100");
        DataStore.getInstance().put(CacheKeys.CHECKING_SUBMIT_TYPE, "complete");
        DataStore.getInstance().put(CacheKeys.CHECKING_SUBMIT_PARAMS, new TreeMap<>(Map.of("containerId", 501)));
        CheckingAttrInputActivity attrs = server.start(CheckingAttrInputActivity.class);
        List<EditText> fields = inputs(attrs);
        fields.get(1).setText("0.5");
        enter(fields.get(2), "YT100");

        assertTrue(await(() -> !server.requests.isEmpty()));
        assertTrue(server.requests.get(0).startsWith("POST /wms/rf/checking/checked "));
        assertEquals("0.5", sent(server.requests.get(0)).get("weight"));
    }

    @Test
    public void anItemNotInTheContainerOrAlreadyCheckedIsRefused() throws Exception {
        server.answers.put("/wms/rf/checking/findContainerDetailsByContainerCode", container());
        DataStore.getInstance().put(CacheKeys.CHECKING_PREF, JsonParser.fromJson(PREFS.substring(1, PREFS.indexOf('}') + 1), CheckingPrefEntity.class));
        CheckingShipmentActivity shipment = server.start(CheckingShipmentActivity.class);
        scan(shipment.findViewById(R.id.editText), "BOX-1");
        RecyclerView items = shipment.findViewById(R.id.recyclerView);
        assertTrue(await(() -> items.getChildCount() == 2));

        scan(shipment.findViewById(R.id.editText), "Z999");
        assertEquals(app.getString(R.string.checking_item_not_in_container), toastText());
        List<CheckingEntity.Data.Item> rows = DataStore.getInstance().<CheckingEntity>get(CacheKeys.CHECKING_ENTITY).getData().getContainerDetails();
        rows.get(2).setScannedQty(2);
        scan(shipment.findViewById(R.id.editText), "S200");
        assertEquals(app.getString(R.string.checking_item_done), toastText());
        assertNull(shadowOf(shipment).getNextStartedActivity());
    }

    @Test
    public void aCountOverWhatIsOpenIsRefusedAndACountMetFillsTheRowsInTurn() {
        List<CheckingEntity.Data.Item> rows = detailScreenData("A100");
        CheckingTaskDetailActivity detail = server.start(CheckingTaskDetailActivity.class);

        scan(detail.findViewById(R.id.editQuantity), "6");
        assertEquals(app.getString(R.string.nums_out_of), toastText());
        assertFalse(detail.isFinishing());

        scan(detail.findViewById(R.id.editQuantity), "4");
        assertTrue(detail.isFinishing());
        assertEquals(3, rows.get(0).getScannedQty());
        assertEquals(1, rows.get(1).getScannedQty());
    }

    @Test
    public void aSerialMustBeNewAndFitTheItemsPattern() {
        List<CheckingEntity.Data.Item> rows = detailScreenData("S200");
        // SN003 was taken for the container when the screen was open before.
        DataStore.getInstance().<List<Serial>>get(CacheKeys.CHECKING_SERIALS).add(JsonParser.fromJson(serial("SN003"), Serial.class));
        CheckingTaskDetailActivity detail = server.start(CheckingTaskDetailActivity.class);
        scan(detail.findViewById(R.id.editQuantity), "2");
        Dialog serials = ShadowDialog.getLatestDialog();
        EditText serial = serials.findViewById(R.id.editText);

        scan(serial, "SN003");
        assertEquals(app.getString(R.string.series_unique), toastText());
        scan(serial, "SN001");
        scan(serial, "SN001");
        assertEquals(app.getString(R.string.series_unique), toastText());
        scan(serial, "AB1");
        assertEquals("序列号AB1格式错误", toastText());
        assertEquals("1 / 2", ((TextView) serials.findViewById(R.id.index)).getText().toString());
        assertEquals(0, rows.get(0).getScannedQty());

        scan(serial, "SN002");
        assertTrue(detail.isFinishing());
        assertEquals(2, rows.get(0).getScannedQty());
        assertEquals(3, DataStore.getInstance().<List<Serial>>get(CacheKeys.CHECKING_SERIALS).size());
    }

    /** What the container screen leaves for the quantity screen: the item's rows, the pref, the container. */
    private List<CheckingEntity.Data.Item> detailScreenData(String itemCode) {
        CheckingEntity entity = JsonParser.fromJson(container(), CheckingEntity.class);
        List<CheckingEntity.Data.Item> rows = new ArrayList<>();
        for (CheckingEntity.Data.Item row : entity.getData().getContainerDetails()) {
            if (row.getItemCode().equals(itemCode)) {
                rows.add(row);
            }
        }
        DataStore.getInstance().put(CacheKeys.CHECKING_ITEMS, rows);
        DataStore.getInstance().put(CacheKeys.CHECKING_PREF, JsonParser.fromJson(PREFS.substring(1, PREFS.indexOf('}') + 1), CheckingPrefEntity.class));
        DataStore.getInstance().put(CacheKeys.CHECKING_ENTITY, entity);
        DataStore.getInstance().put(CacheKeys.CHECKING_SERIALS, new ArrayList<Serial>());
        return rows;
    }

    /** The container BOX-1 of shipment SO-9 with the rows of ROWS; the screw also has a barcode. */
    private static String container() {
        StringBuilder details = new StringBuilder();
        for (String[] row : ROWS) {
            details.append(details.length() == 0 ? "" : ",").append("{\"id\":\"").append(row[0]).append("\",\"itemCode\":\"").append(row[1])
                    .append("\",\"itemName\":\"").append(row[2]).append("\",\"companyCode\":\"C1\",\"quantity\":").append(row[3])
                    .append(",\"scannedQty\":0,\"qtyRatio\":1,\"trackSerialNum\":").append(row[4])
                    .append(",\"serialNumPattern\":\"^SN\\\\d{3}$\",\"packingCode\":{\"units\":[{\"id\":\"EA\",\"unitQty\":1}]}}");
        }
        return "{\"error\":false,\"data\":{\"containerHeader\":{\"containerId\":501,\"containerCode\":\"BOX-1\",\"shipmentCode\":\"SO-9\","
                + "\"wayBillCheckCode\":\"YT100\"},\"containerDetails\":[" + details + "],"
                + "\"barcodes\":{\"6900001\":[{\"barcode\":\"6900001\",\"itemCode\":\"A100\",\"companyCode\":\"C1\",\"quantityUM\":\"EA\",\"unitQty\":1}]},"
                + "\"containerTypeCodes\":[\"CT1\",\"CT2\"],\"defaultContainerType\":\"CT1\"}}";
    }

    private static String serial(String number) {
        return "{\"id\":0,\"serialNumber\":\"" + number + "\",\"itemCode\":\"S200\",\"companyCode\":\"C1\",\"unitQty\":1,\"actualQty\":1}";
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The decoded form of a logged request ("METHOD path body"). */
    private static Map<String, String> sent(String request) throws Exception {
        return form(request.substring(request.lastIndexOf(' ') + 1));
    }
}
