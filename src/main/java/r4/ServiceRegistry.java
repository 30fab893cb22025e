package r4;

import android.content.Context;

import api.ApiConfig;
import app.callback.LocationSource;
import app.scan.CellInfoMonitor;

/**
 * Hands out the system cell source, one CellInfoMonitor per context that ApiConfig.init was given:
 * a later init with another context gets a new monitor on that context's TelephonyManager.
 */
public class ServiceRegistry {
    public static Context context;
    public static LocationSource instance;

    public static synchronized LocationSource getInstance() {
        Context current = ApiConfig.getContext();
        if (instance == null || context != current) {
            instance = new CellInfoMonitor();
            context = current;
        }
        return instance;
    }
}
