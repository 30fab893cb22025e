package app.location.schedule;

import org.json.JSONObject;

/**
 * Settings from the "nl" config.
 */
public class NetworkConfig {
    // How long (ms) a GPS fix counts as current; key "gps_fix_age".
    public static volatile long gpsFixAge = 10000;

    public static void update(JSONObject json) {
        gpsFixAge = json.optLong("gps_fix_age", gpsFixAge);
    }
}
