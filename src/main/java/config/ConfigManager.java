/*
 * Holds one JSON document of configs and a map of listeners, each tied to the options whose
 * handler runs its callbacks. Reads and writes of the document hold this object's lock, while
 * listeners are called outside it from a copy of the map. update and setConfig merge keys and
 * announce each listener whose name was among them, registerListener announces at once when its
 * config already exists, and reset swaps in an empty document and calls every onReset.
 */
package config;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import U4.RequestOptions;

/**
 * The store of configs: one JSON document whose object values are the named configs and whose
 * other values are typed top-level keys. Listeners of a name hear of each update of it.
 */
public class ConfigManager {
    public static final ConfigManager instance = new ConfigManager();

    /**
     * Replaced, not cleared, by reset, so it is only read under the lock.
     */
    public JSONObject document = new JSONObject();
    /**
     * Listeners are called in registration order; registering one again keeps its place but
     * replaces its options.
     */
    public final Map<ConfigListener, RequestOptions> listeners = new LinkedHashMap<>();

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * optJSONObject gives null when the value is absent or not an object, so a typed top-level key
     * never counts as a config.
     */
    public synchronized JSONObject getConfig(String name, JSONObject defaultValue) {
        JSONObject config = document.optJSONObject(name);
        return config != null ? config : defaultValue;
    }

    public JSONObject getJsonObject(String name, JSONObject defaultValue) {
        return getConfig(name, defaultValue);
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        return document.optBoolean(key, defaultValue);
    }

    public synchronized int getInt(String key, int defaultValue) {
        return document.optInt(key, defaultValue);
    }

    public synchronized long getLong(String key, long defaultValue) {
        return document.optLong(key, defaultValue);
    }

    public synchronized String getString(String key, String defaultValue) {
        return document.optString(key, defaultValue);
    }

    public void setConfig(String name, Object value) {
        try {
            update(new JSONObject().put(name, value));
        } catch (Exception e) {
            // A JSONException from put, such as for a non-finite number, is logged and nothing is
            // stored.
            log.GnssLog.error("config", e);
        }
    }

    // Merges the keys of values into the store, then tells each listener of a changed name.
    public void update(JSONObject values) {
        List<String> names = new ArrayList<>();
        synchronized (this) {
            try {
                for (Iterator<String> it = values.keys(); it.hasNext(); ) {
                    String name = it.next();
                    // Replaces the whole value, with no deep merge: {"nl":{"a":1,"b":2}} updated
                    // with {"nl":{"a":3}} leaves {"nl":{"a":3}}.
                    document.put(name, values.get(name));
                    names.add(name);
                }
            } catch (Exception e) {
                // Keys merged before a failure stay in the store and are still announced.
                log.GnssLog.error("config", e);
            }
        }
        // Runs outside the lock on a copy, so a callback may register or unregister listeners;
        // values are not compared, so every name in values is announced even when unchanged.
        for (Map.Entry<ConfigListener, RequestOptions> entry : snapshot()) {
            if (names.contains(entry.getKey().name)) {
                announce(entry.getKey(), entry.getValue());
            }
        }
    }

    // Drops every config and tells all listeners.
    public void reset() {
        synchronized (this) {
            document = new JSONObject();
        }
        for (final Map.Entry<ConfigListener, RequestOptions> entry : snapshot()) {
            run(entry.getValue(), new Runnable() {
                public void run() {
                    entry.getKey().onReset();
                }
            });
        }
    }

    // A listener whose config is already in the store hears of it at once.
    public void registerListener(ConfigListener listener, RequestOptions options) {
        boolean known;
        synchronized (this) {
            listeners.put(listener, options);
            // True only when the stored value is a JSON object.
            known = document.optJSONObject(listener.name) != null;
        }
        if (known) {
            announce(listener, options);
        }
    }

    public synchronized void unregisterListener(ConfigListener listener) {
        listeners.remove(listener);
    }

    public synchronized List<Map.Entry<ConfigListener, RequestOptions>> snapshot() {
        return new ArrayList<>(listeners.entrySet());
    }

    public void announce(final ConfigListener listener, RequestOptions options) {
        run(options, new Runnable() {
            public void run() {
                listener.onUpdate();
            }
        });
    }

    public static void run(RequestOptions options, Runnable work) {
        if (options != null) {
            // Posted to the options' handler and run later; without options the callback runs at
            // once on the caller's thread.
            options.getHandler().post(work);
        } else {
            work.run();
        }
    }
}
