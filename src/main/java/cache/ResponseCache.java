/*
 * Keeps network responses by request key in the order they were stored, with settings taken from
 * CacheManager by configure; lookup drops an entry older than expire, store puts a fresh copy
 * last, and trim evicts from the front past max.
 */
package cache;

import android.os.SystemClock;
import java.util.LinkedHashMap;
import java.util.Map;
import network.NetworkRequest;
import network.NetworkResponse;

/** Responses by request key, oldest dropped past max, each served until it expires. Off until configured. */
public class ResponseCache {

    public volatile boolean enabled;
    public long expire;
    public int max;
    public final LinkedHashMap<String, CachedResponse> entries = new LinkedHashMap<>();

    public synchronized void configure(CacheManager manager) {
        enabled = manager.isEnabled();
        expire = manager.getExpire();
        max = manager.getMax();
        if (!enabled) {
            entries.clear();
        }
        // Runs even when enabled, since max may have shrunk; before the first configure, max is 0,
        // so store keeps nothing.
        trim();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public synchronized CachedResponse lookup(NetworkRequest request) {
        CachedResponse response = entries.get(request.key());
        // With expire 60000, an entry stored at 10000 is still served at 70000 and removed at
        // 70001.
        if (response != null && SystemClock.elapsedRealtime() - response.storedAt > expire) {
            entries.remove(request.key());
            return null;
        }
        return response;
    }

    public synchronized void store(NetworkResponse response, NetworkRequest request) {
        if (response == null || request == null) {
            return;
        }
        // Removing first moves a re-stored key to the end, because a plain put would keep its old
        // place.
        entries.remove(request.key());
        entries.put(request.key(), new CachedResponse(response, SystemClock.elapsedRealtime()));
        trim();
    }

    void trim() {
        while (entries.size() > max) {
            // The first entry in iteration is the oldest stored.
            Map.Entry<String, CachedResponse> oldest = entries.entrySet().iterator().next();
            entries.remove(oldest.getKey());
        }
    }
}
