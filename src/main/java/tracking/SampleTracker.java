/*
 * One shared instance counts the calls to track per query key, under track's lock.
 */
package tracking;

import java.util.HashMap;
import java.util.Map;

import model.LocateQuery;

/**
 * Counts the saved lookups of each serving cell.
 */
public class SampleTracker {
    public static final SampleTracker instance = new SampleTracker();
    public final Map<String, Integer> counts = new HashMap<>();

    public static SampleTracker getInstance() {
        return instance;
    }

    public synchronized void track(LocateQuery query) {
        Integer n = counts.get(query.key);
        // A new key stores 1, and a known key stores its count plus one.
        counts.put(query.key, n == null ? 1 : n + 1);
    }
}
