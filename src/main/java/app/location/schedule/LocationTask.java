/*
 * Delivers network location results to one LocationRequest. A result arrives as message 1 carrying
 * an array of NetLocation and CellScan. It is screened by the request's filter and throttled by
 * its interval, then handed to onLocationChanged. A one-shot request is completed with the request
 * manager after its first delivery.
 */
package app.location.schedule;

import scan.CellScan;
import api.ApiConfig;
import holder.BaseHolder;
import log.GnssLog;
import netloc.NetLocation;
import request.LocationRequest;
import U4.RequestOptions;

public class LocationTask extends BaseHolder {
    public LocationTask(LocationRequest locationRequest, RequestOptions requestOptions) {
        super(locationRequest, requestOptions);
    }

    @Override
    public void onMessage(int what, int arg1, int arg2, Object object) {
        if (what == 1 && object != null) {
            Object[] netLocationAndCellScan = (Object[])object;
            // An array shorter than two is logged and dropped.
            if (netLocationAndCellScan.length < 2) {
                GnssLog.warn("nl", "objs size:" + netLocationAndCellScan.length);
            } else {
                NetLocation location;
                if (netLocationAndCellScan[0] != null) {
                    location = (NetLocation)netLocationAndCellScan[0];
                } else {
                    location = null;
                }
                CellScan cellScan = null;
                if (netLocationAndCellScan[1] != null) {
                    cellScan = (CellScan)netLocationAndCellScan[1];
                }
                LocationRequest request = (LocationRequest)getListener();
                // Filtered requests receive only null results or locations of type 1.
                if (!request.isFiltered() || (location == null || location.getLocationType() == 1)) {
                    long now = ApiConfig.getClock().elapsedRealtime();
                    // Example: with interval 1000 and lastTime 5000, a result at now 5600 is
                    // dropped, and one at 6000 is delivered and moves lastTime to 6000. Once
                    // requests skip this check.
                    if (request.isOnce() || now - request.getLastTime() >= request.getInterval()) {
                        request.setLastTime(now);
                        request.onLocationChanged(location, cellScan);
                        // A failure while completing the request is logged and not rethrown.
                        try {
                            if (request.isOnce()) {
                                ApiConfig.getRequestManager().complete(request);
                            }
                        } catch (Exception e) {
                            GnssLog.logException(e);
                        }
                    }
                }
            }
        }
    }
}
