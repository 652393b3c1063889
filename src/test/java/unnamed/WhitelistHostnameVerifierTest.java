/*
 * Checks that WhitelistHostnameVerifier refuses a host whose session has no peer certificate, and
 * refuses another host even when no session is given.
 */
package unnamed;

import static org.junit.Assert.assertFalse;

import java.lang.reflect.Proxy;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WhitelistHostnameVerifierTest {

    @Test
    public void refusesHostsNotInTheListAndListedHostsWithoutTheirCertificate() {
        WhitelistHostnameVerifier verifier = new WhitelistHostnameVerifier();
        // A dynamic proxy stands in for the session; every method on it throws
        // SSLPeerUnverifiedException, as a session without a peer certificate does.
        SSLSession noCertificate = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{SSLSession.class},
                (proxy, method, args) -> {
                    throw new SSLPeerUnverifiedException("no certificate");
                });
        assertFalse(verifier.verify("wms.example", noCertificate));
        // The verifier must answer false for this host with a null session, without throwing.
        assertFalse(verifier.verify("other.example", null));
    }
}
