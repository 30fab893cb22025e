/*
 * Declares a GNSS source: state checks, and for each kind of data a register call taking options,
 * paired with a removal that takes the same listener or callback.
 */
package k5;

import java.util.List;

import U4.RequestOptions;

/**
 * A source of GNSS data: fixes, satellite status, NMEA, raw measurements and navigation messages.
 */
public interface GnssDataSource {
    void restart();

    void postCompatWork();

    boolean isGpsEnabled();

    boolean isGpsRequesting();

    /**
     * LocationDispatcher calls this with a callback whose minTime is the smallest interval among
     * its listeners, then removes that callback through removeGpsUpdates when its last listener
     * leaves.
     */
    boolean requestGpsUpdates(LocationCallback callback, RequestOptions options);

    boolean removeGpsUpdates(LocationCallback callback);

    boolean requestPassiveUpdates(LocationCallback callback, RequestOptions options);

    boolean removePassiveUpdates(LocationCallback callback);

    boolean registerSatelliteCallback(SatelliteStatusListener callback, RequestOptions options);

    boolean unregisterSatelliteCallback(SatelliteStatusListener callback);

    boolean addNmeaListener2(NmeaListener listener, RequestOptions options);

    boolean removeNmeaListener2(NmeaListener listener);

    boolean registerMeasurements(MeasurementListener listener, RequestOptions options);

    boolean unregisterMeasurements(MeasurementListener listener);

    boolean registerNavMessageCallback(NavMessageListener listener, RequestOptions options);

    boolean unregisterNavMessageCallback(NavMessageListener listener);

    Object[] getDataArray();

    List getSnapshotList();

    int getSupportLevel(int dataType, int subType);
}
