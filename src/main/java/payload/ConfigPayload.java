package payload;

import java.nio.charset.StandardCharsets;
import org.json.JSONObject;

/** One numbered payload of a config session, sent as JSON. */
public class ConfigPayload {

    public final int seq;
    public final JSONObject json;

    public ConfigPayload(int seq, JSONObject json) {
        this.seq = seq;
        this.json = json;
    }

    public byte[] toBytes() {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
