/*
 * Copies each field of a location fix, extras included, into a subclass that hands out the extras
 * Bundle and single values from it by key.
 */
package bean;

import android.os.Bundle;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * A copy of a location fix whose extras can be read.
 */
public class ExtendedLocation extends AmapLocation {
    public ExtendedLocation(AmapLocation l) {
        super(l.provider, l.type, l.code);
        latitude = l.latitude;
        longitude = l.longitude;
        altitude = l.altitude;
        time = l.time;
        elapsedRealtimeNanos = l.elapsedRealtimeNanos;
        accuracy = l.accuracy;
        bearing = l.bearing;
        speed = l.speed;
        bearingAccuracy = l.bearingAccuracy;
        speedAccuracy = l.speedAccuracy;
        verticalAccuracy = l.verticalAccuracy;
        mockFlag = l.mockFlag;
        sourceType = l.sourceType;
        iodState = l.iodState;
        iodSubState = l.iodSubState;
        // The copy's own Bundle takes the source's mappings, so keys added to either one later do
        // not show in the other.
        extras.putAll(l.extras);
    }

    public Bundle getExtras() {
        return extras;
    }

    public Object getValue(String key) {
        // Null when the key is absent.
        return extras.get(key);
    }
}
