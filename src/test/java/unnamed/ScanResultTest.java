/*
 * Checks ScanResult.parse against two rules read from JSON, each a separator and an ordered list
 * of field names. A code is split by a rule's separator and its parts fill the fields in order.
 * The first rule whose parts fit wins. When no rule fits, or there are no rules, the shared EMPTY
 * result is returned.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;

@RunWith(RobolectricTestRunner.class)
public class ScanResultTest {

    @Test
    public void codeIsSplitByTheFirstRuleItFits() {
        List<QrcodeAnalyzeRulesEntity> rules = JsonParser.fromJson("["
                + "{\"separator\":\"|\",\"fields\":[\"itemCode\",\"qty\"]},"
                + "{\"separator\":\",\",\"fields\":[\"itemCode\",\"unitCode\",\"serialNumbers\"]}]",
                new TypeToken<List<QrcodeAnalyzeRulesEntity>>() {}.getType());

        // "SKU1|3" fits the bar rule: it has two parts, and "3" parses as the quantity.
        ScanResult byQty = ScanResult.parse("SKU1|3", rules);
        assertEquals("SKU1", byQty.getItemCode());
        assertEquals(3, byQty.getQty());

        // The last field takes every part left, so one code can carry several serials.
        ScanResult bySerials = ScanResult.parse("SKU2,CS,SN1,SN2", rules);
        assertEquals("SKU2", bySerials.getItemCode());
        assertEquals("CS", bySerials.getUnitCode());
        assertEquals(Arrays.asList("SN1", "SN2"), bySerials.getSerialNumbers());

        // Too few parts, or a quantity that is no number: no rule fits.
        assertSame(ScanResult.EMPTY, ScanResult.parse("SKU3", rules));
        // "SKU1|x" has the right number of parts for the bar rule but no number, and it has no
        // comma to split for the other rule.
        assertSame(ScanResult.EMPTY, ScanResult.parse("SKU1|x", rules));
        // Null rules give EMPTY rather than an exception.
        assertSame(ScanResult.EMPTY, ScanResult.parse("SKU1|3", null));
    }
}
