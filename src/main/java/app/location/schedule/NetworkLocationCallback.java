package app.location.schedule;

import app.callback.LocationSource;
import netloc.NetLocation;
import scan.CellScan;

/**
 * What FpsScheduler needs of its scheduler: the schedule it derived and where the fixes go.
 */
public interface NetworkLocationCallback {
    void onNetworkLocation(LocationSource location, NetLocation netLocation, CellScan cellScan);

    void scheduleTimeout();

    long getTimeout();

    int getFlags();

    int getMinInterval();
}
