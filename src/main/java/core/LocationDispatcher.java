package core;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import U4.RequestOptions;
import api.ApiConfig;
import app.scan.SystemGnssProvider;
import k5.LocationCallback;
import log.GnssLog;
import result.LocationResult;

/**
 * Hands GPS results on. While it has listeners it takes GPS fixes from the system GNSS provider,
 * asked for at the smallest interval of its listeners, and posts each fix as a LocationResult to
 * every listener on its options' thread.
 */
public class LocationDispatcher {
    public final List<AbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    public LocationCallback callback;
    public LocationResult last;

    // With immediate, the latest result (if any) is handed to the listener at once.
    public synchronized void addListener(AbstractLocationListener listener, boolean immediate, RequestOptions options) {
        listener.options = options;
        listeners.remove(listener);
        listeners.add(listener);
        GnssLog.debug("locdisp", "add " + listener.id);
        long minTime = Long.MAX_VALUE;
        for (AbstractLocationListener l : listeners) {
            minTime = Math.min(minTime, l.interval);
        }
        if (callback == null || callback.minTime != minTime) {
            callback = new LocationCallback(minTime, 0) {
                @Override
                public void onLocationChanged(AmapLocation location) {
                    dispatch(location);
                }
            };
            system().requestGpsUpdates(callback, ApiConfig.getDefaultOptions());
        }
        if (immediate && last != null) {
            post(listener, last);
        }
    }

    public synchronized void removeListener(AbstractLocationListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty() && callback != null) {
            system().removeGpsUpdates(callback);
            callback = null;
        }
    }

    public void dispatch(AmapLocation location) {
        LocationResult result = new LocationResult(location);
        last = result;
        long now = ApiConfig.getSystem().elapsedRealtime();
        for (AbstractLocationListener l : listeners) {
            if (!l.strict || l.lastTime < 0 || now - l.lastTime >= l.interval) {
                l.lastTime = now;
                post(l, result);
            }
        }
    }

    void post(AbstractLocationListener l, LocationResult result) {
        l.options.getHandler().post(() -> l.onLocationResult(result, null));
    }

    SystemGnssProvider system() {
        return ApiConfig.getProviders().getGnssProvider().getSystem();
    }
}
