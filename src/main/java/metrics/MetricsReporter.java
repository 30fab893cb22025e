/*
 * Keeps per-id event counts and captured byte arrays in static maps, with the synchronized methods
 * locking on the class. Every alias ends in report(id), and report with data also adds one to the
 * count.
 */
package metrics;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Event counters and byte reports, kept in memory for whoever reads them.
 */
public class MetricsReporter {
    public static final Map<Integer, Integer> counts = new HashMap<>();
    public static final Map<Integer, List<byte[]>> reports = new HashMap<>();
    public static final Map<Integer, Long> lastReported = new HashMap<>();

    public static synchronized void report(int id) {
        counts.put(id, getCount(id) + 1);
    }

    public static void record(int id) {
        report(id);
    }

    public static void increment(int id) {
        report(id);
    }

    /**
     * Null data still adds one to the count but stores nothing; a non-null array is appended as
     * passed, not copied.
     */
    public static synchronized void report(int id, byte[] data) {
        report(id);
        if (data != null) {
            List<byte[]> list = reports.get(id);
            if (list == null) {
                list = new ArrayList<>();
                reports.put(id, list);
            }
            list.add(data);
        }
    }

    public static void reportData(int id, byte[] data) {
        report(id, data);
    }

    public static void reportBytes(int id, byte[] data) {
        report(id, data);
    }

    // Reports at most once per interval for each id.
    public static synchronized void reportThrottled(int id, byte[] data, int intervalMs) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastReported.get(id);
        // The first report for an id always passes. With 1000 ms, calls at 0, 400 and 1200 ms
        // record two, at 0 and 1200, because a skipped call leaves the mark unchanged.
        if (last == null || now - last >= intervalMs) {
            lastReported.put(id, now);
            report(id, data);
        }
    }

    public static synchronized int getCount(int id) {
        Integer n = counts.get(id);
        return n == null ? 0 : n;
    }

    public static synchronized List<byte[]> getReports(int id) {
        List<byte[]> list = reports.get(id);
        // Returns a new list, so callers can't change the stored one, but the arrays inside are
        // shared.
        return list == null ? new ArrayList<byte[]>() : new ArrayList<>(list);
    }
}
