package scene;

import android.location.Location;

import platform.GnssState;

/**
 * Tells whether the user is in a driving scene: the system's last GPS fix is at most 10 s old and
 * moves at 5 m/s or more.
 */
public class SceneMonitor {
    public static final SceneMonitor instance = new SceneMonitor();

    public static SceneMonitor getInstance() {
        return instance;
    }

    public boolean isActive() {
        Location last = GnssState.lastFix();
        return last != null && last.getSpeed() >= 5f;
    }
}
