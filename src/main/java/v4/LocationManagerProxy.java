/*
 * Each getter looks its service up on ApiConfig's context at call time, with no caching, and casts
 * the untyped result of getSystemService to the manager type.
 */
package v4;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import api.ApiConfig;

/**
 * Hands out the system services of the library's context.
 */
public class LocationManagerProxy {
    public static LocationManager getLocationManager() {
        return (LocationManager) ApiConfig.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Each cast must match its Context service key; pairing a key with a different manager type
     * would throw ClassCastException.
     */
    public static WifiManager getWifiManager() {
        return (WifiManager) ApiConfig.getContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) ApiConfig.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) ApiConfig.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static PowerManager getPowerManager() {
        return (PowerManager) ApiConfig.getContext().getSystemService(Context.POWER_SERVICE);
    }

    /**
     * PackageManager comes straight from the context rather than through getSystemService.
     */
    public static PackageManager getPackageManager() {
        return ApiConfig.getContext().getPackageManager();
    }
}
