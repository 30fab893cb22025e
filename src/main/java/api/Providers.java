package api;

import android.location.LocationManager;

import app.scan.SystemGnssProvider;
import k5.MeasurementListener;
import k5.SatelliteStatusListener;
import U4.RequestOptions;
import v4.LocationManagerProxy;

/**
 * The system data sources that ApiConfig hands out.
 */
public class Providers {
    public final GnssProvider gnssProvider = new GnssProvider();
    public final StatusProvider statusProvider = new StatusProvider();

    public GnssProvider getGnssProvider() {
        return gnssProvider;
    }

    public StatusProvider getStatusProvider() {
        return statusProvider;
    }

    /**
     * The device's GNSS over one SystemGnssProvider, made on first use. The system source holds one
     * listener of each kind: adding replaces it, removing ends it only while it holds that listener.
     */
    public static class GnssProvider {
        public SystemGnssProvider system;

        public synchronized SystemGnssProvider getSystem() {
            if (system == null) {
                system = new SystemGnssProvider();
            }
            return system;
        }

        public boolean isAvailable() {
            return LocationManagerProxy.getLocationManager().getAllProviders().contains(LocationManager.GPS_PROVIDER);
        }

        public boolean addSatelliteListener(SatelliteStatusListener listener, RequestOptions options) {
            return getSystem().registerSatelliteCallback(listener, options);
        }

        public void removeSatelliteListener(SatelliteStatusListener listener) {
            if (getSystem().statusListener == listener) {
                system.unregisterSatelliteCallback(listener);
            }
        }

        public boolean addMeasurementListener(MeasurementListener listener, RequestOptions options) {
            return getSystem().registerMeasurements(listener, options);
        }

        public void removeMeasurementListener(MeasurementListener listener) {
            if (getSystem().measurementListener == listener) {
                system.unregisterMeasurements(listener);
            }
        }
    }

    /** Whether location is on in the system settings. */
    public static class StatusProvider {
        public boolean isEnabled() {
            return LocationManagerProxy.getLocationManager().isLocationEnabled();
        }
    }
}
