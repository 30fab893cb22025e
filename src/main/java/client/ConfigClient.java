package client;

import android.content.SharedPreferences;
import android.os.Build;
import api.ApiConfig;
import java.util.UUID;
import log.GnssLog;
import org.json.JSONObject;
import payload.ConfigPayload;

/**
 * Builds the payloads a config session sends to the collection server from its params and the last
 * "c" config applied, and keeps the outcome of the last upload.
 */
public class ConfigClient {

    public ConfigParams params;
    public JSONObject applied = new JSONObject();
    public int seq;
    public ConfigPayload lastUploaded;
    public boolean lastSuccess;

    /** A random id made on first use and kept in the app's preferences. */
    public static synchronized String getDeviceId() {
        SharedPreferences prefs = ApiConfig.getContext().getSharedPreferences("config_client", 0);
        String id = prefs.getString("did", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("did", id).apply();
        }
        return id;
    }

    public synchronized void configure(ConfigParams params) {
        this.params = params;
    }

    public synchronized void applyConfig(JSONObject data) {
        if (data != null) {
            applied = data;
        }
    }

    /** Null until configured. */
    public synchronized ConfigPayload buildPayload() {
        if (params == null) {
            return null;
        }
        try {
            JSONObject json = params.toJson().put("config", applied)
                    .put("model", Build.MODEL).put("sdk", Build.VERSION.SDK_INT).put("seq", ++seq);
            return new ConfigPayload(seq, json);
        } catch (Exception e) {
            GnssLog.trace(e);
            return null;
        }
    }

    public synchronized void onUploadResult(boolean success, ConfigPayload payload) {
        lastUploaded = payload;
        lastSuccess = success;
        GnssLog.info("config", "upload " + (payload == null ? -1 : payload.seq) + " " + success);
    }
}
