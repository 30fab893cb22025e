package core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The latest status strings of the library by name, e.g. "iod" -> "state,subState".
 */
public class StatusCache {
    public static final Map<String, String> values = new ConcurrentHashMap<>();

    public static Map<String, String> getValues() {
        return values;
    }
}
