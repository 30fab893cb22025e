package app.location.schedule;

import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import api.ApiConfig;
import app.callback.LocationSource;
import app.offline.MiniOfflineManager;
import cell.CellRecord;
import location.LocationResult;
import log.GnssLog;
import netloc.NetLocation;
import scan.CellScan;
import scan.ScanCache;
import sort.SortPolicy;
import v4.LocationManagerProxy;

import java.util.Collections;

/**
 * Locates the cells of a cell source through the mini offline store, and keeps the GPS state that
 * the scheduler decides on.
 */
public class NetworkProvider {
    public final GpsState gpsState = new GpsState();
    public LocationListener gpsListener;

    /**
     * The source's cells as one scan, ordered by SortPolicy. When the newest reading is older than
     * maxAge ms, the source is asked for new readings, which later scans get.
     */
    public CellScan scan(LocationSource source, long maxAge) {
        CellScan scan = new CellScan(source.getItems());
        Collections.sort(scan.cellRecords, SortPolicy.getInstance());
        long newest = 0;
        for (CellRecord r : scan.cellRecords) {
            newest = Math.max(newest, r.time);
        }
        if (ApiConfig.getClock().now() - newest > maxAge) {
            source.isActive();
        }
        GnssLog.debug("nl", "scan " + scan.cellRecords.size() + " by " + ScanCache.sortKey);
        return scan;
    }

    /**
     * A fix of the scan: type 1 from its connected cells; type 2 from its neighbours when hpe (the
     * error accepted, in metres, the store's level) is above 1000. Null with failCause 1 when the
     * scan has no cells, 2 when the store knows none of them.
     */
    public NetLocation locate(CellScan scan, int hpe) {
        if (scan.cellRecords.isEmpty()) {
            scan.result.failCause = 1;
            return null;
        }
        int type = 1;
        LocationResult result = MiniOfflineManager.getInstance().query(scan, Math.min(hpe, 1000));
        if (result == null && hpe > 1000) {
            type = 2;
            result = MiniOfflineManager.getInstance().query(scan, hpe);
        }
        if (result == null) {
            scan.result.failCause = 2;
            return null;
        }
        NetLocation location = new NetLocation("network", type, 0);
        location.latitude = result.latitude;
        location.longitude = result.longitude;
        location.accuracy = result.level;
        location.time = result.time;
        return location;
    }

    /**
     * Asks the GPS for fixes on looper until the first one, whose time gpsState keeps and which the
     * mini offline store records with the source's current cells.
     */
    public void requestGps(Looper looper, LocationSource source) {
        stopGps();
        gpsListener = location -> {
            gpsState.fixTime = ApiConfig.getClock().elapsedRealtime();
            stopGps();
            LocationResult fix = new LocationResult();
            fix.latitude = location.getLatitude();
            fix.longitude = location.getLongitude();
            fix.accuracy = location.getAccuracy();
            fix.time = location.getTime();
            MiniOfflineManager.getInstance().record(scan(source, Long.MAX_VALUE), fix);
        };
        try {
            LocationManagerProxy.getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, gpsListener, looper);
            gpsState.requested = true;
        } catch (Exception e) {
            GnssLog.error("nl", e);
            gpsListener = null;
        }
    }

    public void stopGps() {
        if (gpsListener != null) {
            LocationManagerProxy.getLocationManager().removeUpdates(gpsListener);
            gpsListener = null;
        }
        gpsState.requested = false;
    }

    public static class GpsState {
        public volatile boolean requested;
        public volatile boolean navigating;
        // elapsedRealtime of the last GPS fix, 0 for none.
        public volatile long fixTime;

        public boolean hasGpsFix() {
            return fixTime > 0 && ApiConfig.getClock().elapsedRealtime() - fixTime <= NetworkConfig.gpsFixAge;
        }

        public boolean isGpsRequested() {
            return requested;
        }

        public boolean isNavigating() {
            return navigating;
        }
    }
}
