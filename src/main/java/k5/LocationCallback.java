package k5;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * Receives location fixes. The minimum time (ms) and distance (m) between fixes are the ones the
 * source asks the system for.
 */
public abstract class LocationCallback {
    public long minTime;
    public float minDistance;

    public LocationCallback(long minTime, float minDistance) {
        this.minTime = minTime;
        this.minDistance = minDistance;
    }

    public long getMinTime() {
        return minTime;
    }

    public float getMinDistance() {
        return minDistance;
    }

    public abstract void onLocationChanged(AmapLocation location);

    public void onStatusChanged(String provider, int status) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onProviderDisabled(String provider) {
    }
}
