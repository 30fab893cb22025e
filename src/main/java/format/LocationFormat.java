/*
 * Formats an offline locator fix as one comma-separated line for logs.
 */
package format;

import geo.Location;

public class LocationFormat {
    // "provider,lat,lon,accuracy,time", or "null".
    public static String describe(Location l) {
        return l == null ? "null" : l.provider + "," + l.latitude + "," + l.longitude + "," + l.accuracy + "," + l.time;
    }
}
