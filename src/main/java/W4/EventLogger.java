package W4;

import java.util.Collection;

import log.GnssLog;

/**
 * Logs what a source delivered: the source's bit (4 Wi-Fi, 32 Bluetooth) and its values, lists by
 * their size.
 */
public class EventLogger {
    public static void log(long source, Object... values) {
        StringBuilder sb = new StringBuilder("src=").append(source);
        for (Object v : values) {
            sb.append(',').append(v instanceof Collection ? "n=" + ((Collection) v).size() : v);
        }
        GnssLog.debug("evtlog", sb.toString());
    }
}
