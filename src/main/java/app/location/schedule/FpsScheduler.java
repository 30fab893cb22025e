package app.location.schedule;

import android.os.Handler;

import U4.RequestOptions;
import api.ApiConfig;
import app.callback.LocationSource;
import netloc.NetLocation;
import r4.ServiceRegistry;
import scan.CellScan;

/**
 * Works out network fixes on the scheduler's thread: each request scans the system cell source,
 * locates the scan at the requests' smallest hpe and hands the outcome to the scheduler, whose
 * timeout then asks for the next one. GPS is asked for when the scheduler says so and a request's
 * flags hold FLAG_GPS; it is given up after the requests' timeout.
 */
public class FpsScheduler {
    public static final int FLAG_GPS = 1;
    public final NetworkProvider provider;
    public final Handler handler;
    public final LocationScheduler scheduler;
    public final Runnable gpsTimeout;

    public FpsScheduler(NetworkProvider provider, RequestOptions options, LocationScheduler scheduler) {
        this.provider = provider;
        this.handler = options.getHandler();
        this.scheduler = scheduler;
        this.gpsTimeout = provider::stopGps;
        ApiConfig.getRequestManager().add(scheduler);
    }

    // hasCell: the caller has just seen cells, so the source is not asked for new readings.
    public void requestFpsLocation(int gps, boolean hasCell) {
        LocationSource source = ServiceRegistry.getInstance();
        if (gps == 1 && (scheduler.getFlags() & FLAG_GPS) != 0) {
            provider.requestGps(handler.getLooper(), source);
            handler.removeCallbacks(gpsTimeout);
            handler.postDelayed(gpsTimeout, scheduler.getTimeout());
        }
        CellScan scan = provider.scan(source, hasCell ? Long.MAX_VALUE : scheduler.getMinInterval());
        scheduler.onNetworkLocation(source, provider.locate(scan, scheduler.getMinHpe()), scan);
    }

    // Called by the scheduler with each fix it delivered (null when none): arms the next request.
    public void onNetLocation(NetLocation netLocation) {
        scheduler.scheduleTimeout();
    }

    public void setHasActiveRequest(boolean hasActive) {
        provider.gpsState.navigating = hasActive;
    }

    public void stop() {
        handler.removeCallbacks(gpsTimeout);
        provider.stopGps();
    }

    public void destroy() {
        stop();
        ApiConfig.getRequestManager().remove(scheduler);
    }
}
