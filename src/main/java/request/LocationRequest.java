/*
 * Holds one request's settings as public fields with defaults: a 1000 ms interval, a 30000 ms
 * timeout and an accepted error of 1000 m. The getters only return these fields.
 */
package request;

import netloc.NetLocation;
import scan.CellScan;

/**
 * A caller's request for network fixes; the caller overrides onLocationChanged. Times in ms, hpe
 * (the position error it accepts) in metres.
 */
public class LocationRequest {
    public int interval = 1000;
    public int minInterval;
    public long timeout = 30000;
    public int flags;
    public int hpe = 1000;
    public int gpsOnlyFlag;
    public boolean active;
    public boolean useAge;
    public boolean filtered;
    public boolean once;
    /**
     * Volatile, so a time stored with setLastTime on one thread is seen by another thread calling
     * getLastTime.
     */
    public volatile long lastTime;

    public int getInterval() {
        return interval;
    }

    public int getMinInterval() {
        return minInterval;
    }

    public long getTimeout() {
        return timeout;
    }

    public int getFlags() {
        return flags;
    }

    public int getHpe() {
        return hpe;
    }

    public int getGpsOnlyFlag() {
        return gpsOnlyFlag;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isUseAge() {
        return useAge;
    }

    public boolean isFiltered() {
        return filtered;
    }

    public boolean isOnce() {
        return once;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void onLocationChanged(NetLocation location, CellScan cellScan) {
    }
}
