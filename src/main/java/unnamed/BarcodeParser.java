package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Turns one entry of the server's print data into print requests: the entry's "url" is the print
 * service address and its "data" one label (a map) or several (a list); each label is posted there
 * as JSON. An entry without url or data gives no request.
 */
public class BarcodeParser {

    public static List<RequestBuilder> toPrintRequests(Map<String, Object> printData) {
        if (printData == null || !(printData.get("url") instanceof String) || printData.get("data") == null) {
            return Collections.emptyList();
        }
        String url = (String) printData.get("url");
        Object data = printData.get("data");
        List<?> labels = data instanceof List ? (List<?>) data : Collections.singletonList(data);
        List<RequestBuilder> requests = new ArrayList<>(labels.size());
        for (Object label : labels) {
            requests.add(HttpClient.postJson().url(url).body(label));
        }
        return requests;
    }

    /**
     * The requests of every entry of an answer's print data, in order; none for null.
     */
    public static List<RequestBuilder> toPrintRequests(List<Map<String, Object>> printData) {
        List<RequestBuilder> requests = new ArrayList<>();
        if (printData != null) {
            for (Map<String, Object> entry : printData) {
                requests.addAll(toPrintRequests(entry));
            }
        }
        return requests;
    }
}
