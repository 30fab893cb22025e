package app.gnss;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * What one GnssAlgo solve gives: status pair, satellite counts, reference source and the location.
 */
public class LocationResult {
    public int[] status = new int[2];
    public int satCount;
    public int requiredSatCount;
    public int usedSatCount;
    // 0 the OS fix, 1 the agnss fix, -1 none
    public int refSource = -1;
    public String sessionId;
    public int solutionState = -1;
    public String solutionDetail;
    public AmapLocation location;
}
