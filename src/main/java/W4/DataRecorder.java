package W4;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the latest data recorded for each type (1 GPS fix, 8 measurements with their clock,
 * 16 satellite status), with the elapsed time at which it came.
 */
public class DataRecorder {
    public static final Map<Long, Object[]> latest = new ConcurrentHashMap<>();
    public static final Map<Long, Long> times = new ConcurrentHashMap<>();

    public static void record(long type, Object... data) {
        latest.put(type, data);
        times.put(type, SystemClock.elapsedRealtime());
    }
}
