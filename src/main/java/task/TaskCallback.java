package task;

import org.json.JSONObject;

/** A post that TaskExecutor makes: its body, the sender's device id, and what to do with the answer. */
public interface TaskCallback {
    byte[] getBody();

    String getDeviceId();

    void onResponse(JSONObject result);
}
