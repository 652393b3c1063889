package unnamed;

import fenladex.wms.database.commen.SerializableEntity;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A request stored for sending later (offline): a GET of the path, or a POST of the stored JSON
 * text to it.
 */
public class CommenApi extends RequestBuilder {

    private final boolean typeGet;
    private final String postStr;

    public CommenApi(boolean typeGet, String url, String postStr) {
        super(typeGet ? GET : POST);
        this.typeGet = typeGet;
        this.postStr = postStr;
        url(url);
    }

    @Override
    public Request buildRequest() {
        if (typeGet) {
            return super.buildRequest();
        }
        RequestBody body = RequestBody.create(postStr == null ? "" : postStr,
                MediaType.get("application/json; charset=utf-8"));
        return new Request.Builder().url(ServerConfig.Companion.resolve(getPath())).post(body).build();
    }

    /**
     * The row that keeps this request in the database until it is sent.
     */
    public SerializableEntity toEntity() {
        return new SerializableEntity(typeGet, getPath(), postStr);
    }
}
