package network;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** A request: URL, headers and, for a post, the body. */
public class NetworkRequest {

    public String url;
    public byte[] body;
    public Map<String, String> headers = new HashMap<>();
    public int timeout = 15000;
    public volatile boolean canceled;

    public NetworkRequest(String url, byte[] body) {
        this.url = url;
        this.body = body;
    }

    /** Requests with the same URL and body share one cache entry. */
    public String key() {
        return url + "#" + (body == null ? 0 : Arrays.hashCode(body));
    }
}
