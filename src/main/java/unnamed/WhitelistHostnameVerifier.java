package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import fenladex.wms.R;
import fenladex.wms.global.WmsApplication;

/**
 * Accepts only the host names listed in the hosts array resource.
 */
public class WhitelistHostnameVerifier implements HostnameVerifier {

    /**
     * Read once, when the verifier is constructed. Later changes to the resource are not seen by
     * this instance.
     */
    public final String[] hosts = WmsApplication.instance.getResources().getStringArray(R.array.hosts);

    /**
     * Accepts only an exact equals() match against one entry of hosts whose session certificate
     * also matches the host name. A null or empty list rejects every host name.
     */
    @Override
    public boolean verify(String hostname, SSLSession session) {
        String[] hostList = this.hosts;
        boolean matched = false;
        if (hostList != null && hostList.length != 0) {
            int length = hostList.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                String item = hostList[i];
                if (item != null && item.equals(hostname)) {
                    matched = true;
                    break;
                }
                i++;
            }
        }
        return matched && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
