package platform;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import api.ApiConfig;
import util.StringUtils;
import v4.LocationManagerProxy;
import v4.PermissionChecker;
import y4.SceneState;

/**
 * The state of the device's GNSS as the system reports it.
 */
public class GnssState {
    // The last values given to record, by key: "a,b" or "a,b,extra".
    public static final Map<String, String> records = new ConcurrentHashMap<>();

    // The device has a GNSS receiver.
    public static boolean isSupported() {
        return ApiConfig.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    // Fine location is granted and the GPS provider is on.
    public static boolean isReady() {
        return PermissionChecker.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && LocationManagerProxy.getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    // The system's location mode (Settings.Secure.LOCATION_MODE), 0 (off) when unknown.
    public static int getMode() {
        return Settings.Secure.getInt(ApiConfig.getContext().getContentResolver(), Settings.Secure.LOCATION_MODE, 0);
    }

    // The last GPS fix the system knows is at most 10 s old.
    public static boolean hasFix() {
        return lastFix() != null;
    }

    // The system's last GPS fix when it is at most 10 s old, else null.
    public static Location lastFix() {
        if (!PermissionChecker.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return null;
        }
        Location last = LocationManagerProxy.getLocationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return last != null && SystemClock.elapsedRealtimeNanos() - last.getElapsedRealtimeNanos() <= 10_000_000_000L ? last : null;
    }

    // "#" matches every scene; otherwise the current scene id must appear as "#id#", e.g. in "#3#7#".
    public static boolean matchesScene(String scenes) {
        return !StringUtils.isEmpty(scenes) && (scenes.equals("#") || scenes.contains("#" + SceneState.getSceneId() + "#"));
    }

    public static void record(String key, int value, int subValue, Object extra) {
        records.put(key, value + "," + subValue + (extra == null ? "" : "," + extra));
    }
}
