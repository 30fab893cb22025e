/*
 * Keeps one callback in a volatile static field, so the shared instance sees a callback set from
 * any thread.
 */
package status;

import org.json.JSONObject;

/**
 * Holds the caller's status callback; getInstance() forwards to it while one is set.
 */
public class StatusCallbackHolder {
    public interface Callback {
        void onStatusChanged(String type, long code, long extra, JSONObject data);
    }

    public static volatile Callback callback;
    public static final StatusCallbackHolder instance = new StatusCallbackHolder();

    public static void setCallback(Callback c) {
        callback = c;
    }

    public static Callback getCallback() {
        return callback;
    }

    public static StatusCallbackHolder getInstance() {
        return instance;
    }

    public void onStatusChanged(String type, long code, long extra, JSONObject data) {
        // Read once into a local, so a callback cleared between the null check and the call is
        // never dereferenced.
        Callback c = callback;
        if (c != null) {
            c.onStatusChanged(type, code, extra, data);
        }
    }
}
