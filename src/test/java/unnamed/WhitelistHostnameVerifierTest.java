package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WhitelistHostnameVerifierTest {

    @Test
    public void refusesHostsNotInTheList() {
        WhitelistHostnameVerifier verifier = new WhitelistHostnameVerifier();
        assertTrue(verifier.verify("wms.example", null));
        assertFalse(verifier.verify("other.example", null));
    }
}
