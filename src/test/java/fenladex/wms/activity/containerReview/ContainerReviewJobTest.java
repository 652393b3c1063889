/*
 * Walks container review through the shipment entry screen, the container input screen and the
 * detail screen where the item is scanned and the review is posted. Each next screen is started
 * from the intent the previous one started, while tests that begin mid-flow seed the DataStore
 * with what the earlier screens would leave there. The JobServer rule records every request as
 * "POST path body", so tests compare whole form strings. Two rules are also covered: a review that
 * needs a second person waits for that person's login, and a serial-tracked item collects distinct
 * serials in the given pattern up to its quantity.
 */
package fenladex.wms.activity.containerReview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static fenladex.wms.activity.pick.PickScreens.await;
import static fenladex.wms.activity.pick.PickScreens.choose;
import static fenladex.wms.activity.pick.PickScreens.next;
import static fenladex.wms.activity.pick.PickScreens.scan;
import static fenladex.wms.activity.pick.PickScreens.toastText;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.net.URLDecoder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fenladex.wms.R;
import fenladex.wms.activity.pick.JobServer;
import fenladex.wms.entity.containerReview.ContainerReviewEntity;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.JsonParser;
import unnamed.StatsSelectDialog;

/**
 * 容器复核: an outbound code, a container of it, the container's item scanned and the review
 * sent; the two-person rule and the serials of a serial-tracked item.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerReviewJobTest {

    @Rule
    public final JobServer server = new JobServer();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void noSecondCheckerYet() {
        // Clears any logged-in second checker before each test, so the two-person test starts
        // without one.
        DataStore.getInstance().put(CacheKeys.SECONDARY_CHECKER, null);
    }

    @Test
    public void twoContainersOfTheShipmentAreReviewed() throws Exception {
        // A single data object means one company, so the entry screen goes straight on to the
        // container input.
        server.answers.put("/wms/rf/containerReview/checkOutstckCode", "{\"error\":false,\"data\":{\"code\":\"SO1\",\"companyCode\":\"C1\"}}");
        // Container 31 of SKU1, quantity 12, with no extra rules and no barcodes.
        server.answers.put("/wms/rf/containerReview/checkContainerCode", container(31, "SKU1", 12, "", ""));
        server.answers.put("/wms/rf/containerReview/checked", "{\"error\":false}");

        ContainerReviewActivity entry = server.start(ContainerReviewActivity.class);
        scan(entry.findViewById(R.id.value), "SO1");
        ContainerReviewInputActivity input = server.start(ContainerReviewInputActivity.class, next(entry));
        scan(input.findViewById(R.id.editText), "CT01");
        ContainerReviewDetailActivity detail = server.start(ContainerReviewDetailActivity.class, next(input));
        assertEquals("C1", text(detail, R.id.company));
        assertEquals("SKU1", text(detail, R.id.itemCode));

        // A wrong item code is refused with a toast and the screen stays open.
        scan(detail.findViewById(R.id.editText), "SKU9");
        assertEquals(app.getString(R.string.itemCode_error), toastText());
        scan(detail.findViewById(R.id.editText), "SKU1");
        // The matching item posts the review and closes the detail screen.
        assertTrue(await(detail::isFinishing));

        // The second container's item is scanned by its barcode.
        server.answers.put("/wms/rf/containerReview/checkContainerCode", container(32, "SKU2", 6, "", ",\"itemBarcode\":[{\"barcode\":\"6902\"}]"));
        // The input screen stays open after the first review, so the second container is scanned
        // on it.
        scan(input.findViewById(R.id.editText), "CT02");
        ContainerReviewDetailActivity second = server.start(ContainerReviewDetailActivity.class, next(input));
        scan(second.findViewById(R.id.editText), "6902");
        assertTrue(await(second::isFinishing));
        assertFalse(input.isFinishing());

        // Five requests: the shipment check, two container checks and two reviews.
        assertEquals(5, server.requests.size());
        assertEquals("POST /wms/rf/containerReview/checkOutstckCode shipmentCode=SO1", server.requests.get(0));
        assertEquals("POST /wms/rf/containerReview/checkContainerCode shipmentCode=SO1&companyCode=C1&containerCode=CT01", server.requests.get(1));
        // oqcStartAt is taken from the container answer (T0) and containerId from its containerId
        // (31).
        assertEquals("POST /wms/rf/containerReview/checked oqcStartAt=T0&containerId=31", server.requests.get(2));
        assertEquals("POST /wms/rf/containerReview/checked oqcStartAt=T0&containerId=32", server.requests.get(4));
    }

    @Test
    public void severalCompaniesAreOfferedAndAContainerOfAnotherShipmentIsRefused() throws Exception {
        // An error flag with a list of two companies: the test expects a company choice, not the
        // message, to follow.
        server.answers.put("/wms/rf/containerReview/checkOutstckCode", "{\"error\":true,\"msg\":\"null\",\"data\":["
                + "{\"code\":\"SO1\",\"companyCode\":\"C1\"},{\"code\":\"SO1-2\",\"companyCode\":\"C2\"}]}");
        server.answers.put("/wms/rf/containerReview/checkContainerCode", "{\"error\":true,\"msg\":\"容器CT09不属于该出库单\"}");

        ContainerReviewActivity entry = server.start(ContainerReviewActivity.class);
        scan(entry.findViewById(R.id.value), "SO1");
        // Picks the second entry, index 1, of the StatsSelectDialog; the 2 checked here is what
        // choose returns.
        assertEquals(2, choose(StatsSelectDialog.class, 1));
        ContainerReviewInputActivity input = server.start(ContainerReviewInputActivity.class, next(entry));

        scan(input.findViewById(R.id.editText), "CT09");
        assertTrue(await(() -> ShadowToast.getLatestToast() != null && "容器CT09不属于该出库单".equals(toastText())));
        // The chosen entry's code and company, SO1-2 and C2, go into the container check.
        assertEquals("POST /wms/rf/containerReview/checkContainerCode shipmentCode=SO1-2&companyCode=C2&containerCode=CT09", server.requests.get(1));
        // A container the server refuses opens no detail screen.
        assertNull(shadowOf(input).getNextStartedActivity());
    }

    @Test
    public void aTwoPersonReviewWaitsForTheSecondCheckersLogin() throws Exception {
        server.answers.put("/rest/auth/login", "{\"error\":false}");
        server.answers.put("/wms/rf/containerReview/checked", "{\"error\":false}");
        // checkingMethod 2 in the container answer makes this a two-person review.
        ContainerReviewDetailActivity detail = detailScreen(container(31, "SKU1", 12, ",\"checkingMethod\":2", ""));

        // Without a second checker the scan is refused with a toast, nothing is sent and a login
        // dialog opens.
        scan(detail.findViewById(R.id.editText), "SKU1");
        assertEquals(app.getString(R.string.please_login_secondary_checker), toastText());
        assertTrue(server.requests.isEmpty());
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.user_name)).setText("li");
        ((EditText) login.findViewById(R.id.password)).setText("pw");
        // The positive button posts the login with the entered name and password.
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> !login.isShowing()));

        scan(detail.findViewById(R.id.editText), "SKU1");
        assertTrue(await(detail::isFinishing));
        // Request 0 is the login, so the review is request 1, and it names the second checker in
        // doubleOqcBy.
        assertEquals("POST /wms/rf/containerReview/checked oqcStartAt=T0&containerId=31&doubleOqcBy=li", server.requests.get(1));
    }

    @Test
    public void serialsAreTakenOnceEachInTheirPatternUntilTheQuantityIsMet() throws Exception {
        server.answers.put("/wms/rf/containerReview/checked", "{\"error\":false}");
        // Quantity 2 with serial tracking; the Java literal reaches the JSON as SN\\d+, which the
        // app reads as the pattern SN\d+.
        ContainerReviewDetailActivity detail = detailScreen(container(31, "SKU1", 2, ",\"trackSerialNum\":2,\"serialNumPattern\":\"SN\\\\d+\"", ""));
        scan(detail.findViewById(R.id.editText), "SKU1");
        // Scanning a serial-tracked item opens the serial screen instead of posting the review.
        ContainerSerialCollectActivity serials = server.start(ContainerSerialCollectActivity.class, next(detail));
        EditText input = serials.findViewById(R.id.editText);

        scan(input, "SN1");
        // The second SN1 is refused as a duplicate.
        scan(input, "SN1");
        assertEquals(app.getString(R.string.series_unique), toastText());
        // X7 does not match SN\d+ and is refused, so the count stays at one serial of two.
        scan(input, "X7");
        assertEquals(app.getString(R.string.sn_format_error, "X7"), toastText());
        assertEquals("1 / 2", text(serials, R.id.count));
        // Confirming with fewer serials than the quantity is refused and sends nothing.
        serials.findViewById(R.id.confirmToNext).performClick();
        assertEquals(app.getString(R.string.serial_qty_short), toastText());
        assertTrue(server.requests.isEmpty());

        // SN2 brings the count to the quantity, which posts the review and closes both screens.
        scan(input, "SN2");
        assertTrue(await(() -> serials.isFinishing() && detail.isFinishing()));
        // The serials travel as URL-encoded JSON in the form, so the record is decoded before it
        // is searched.
        String sent = URLDecoder.decode(server.requests.get(0), "UTF-8");
        assertTrue(sent, sent.startsWith("POST /wms/rf/containerReview/checked oqcStartAt=T0&containerId=31&serials=[{"));
        assertTrue(sent, sent.contains("\"serialNumber\":\"SN1\"") && sent.contains("\"serialNumber\":\"SN2\""));
    }

    /** The review screen of a container, as the container input leaves it. */
    private ContainerReviewDetailActivity detailScreen(String container) {
        // Stores the shipment code and company that the entry screen would leave, so the input
        // screen can start without an intent.
        DataStore.getInstance().put(CacheKeys.CONTAINER_REVIEW_CODE, "SO1");
        DataStore.getInstance().put(CacheKeys.CONTAINER_REVIEW_DATA,
                JsonParser.fromJson("{\"code\":\"SO1\",\"companyCode\":\"C1\"}", ContainerReviewEntity.Data.class));
        server.answers.put("/wms/rf/containerReview/checkContainerCode", container);
        ContainerReviewInputActivity input = server.start(ContainerReviewInputActivity.class);
        scan(input.findViewById(R.id.editText), "CT01");
        // next throws InterruptedException, which this method does not declare, so it is rethrown
        // unchecked.
        try {
            return server.start(ContainerReviewDetailActivity.class, next(input));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        } finally {
            // Clears the setup's container check, so each test sees only the requests it causes.
            server.requests.clear();
        }
    }

    /**
     * rules and barcodes are pasted into the data object as they are, so each must be empty or
     * begin with a comma, e.g. ",\"checkingMethod\":2".
     */
    private static String container(int id, String itemCode, int qty, String rules, String barcodes) {
        return "{\"error\":false,\"data\":{\"containerId\":" + id + ",\"companyCode\":\"C1\",\"itemCode\":\"" + itemCode
                + "\",\"itemName\":\"货品\",\"quantity\":" + qty + ",\"unitDesc\":\"件\",\"oqcStartAt\":\"T0\"" + rules + barcodes + "}}";
    }

    private static String text(Activity activity, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
