// Stand-in for the product's native GNSS/RTK solver engine.
// It has no ephemerides, so it can't place the receiver from its ranges. Its rule: the fix is the
// reference position it is given (no reference: status (-3,5)); from the observation it takes the
// time, the satellites used, the accuracy (60 m / number of satellites, at least 1 m) and the clock
// drift (the mean of the measured pseudorange rates, which the satellites' own motion mostly cancels
// out of).
package engine;

import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.security.gnssrtk.GnssObservation;
import com.amap.location.support.security.gnssrtk.LinkInfo;
import com.amap.location.support.security.gnssrtk.RtkSolM;

import java.util.List;

import app.gnss.ObservationBuilder;
import satellite.SatelliteInfo;

public class RtkSolver {
    // solutions since the last reset
    public int solutions;

    public RtkSolver() {
    }

    /**
     * pvt: reference lat, lon (deg), alt (m), speed (m/s), heading (rad). Fills x[4] lon and x[5]
     * lat, sol and status; returns 1 when solved, else -1.
     */
    public int solve(GnssObservation obs, long baseTime, double[] pvt, double[] x, int[] status, double[] opt,
                     RtkSolM sol, LinkInfo link) {
        if (pvt[0] == 0 && pvt[1] == 0) {
            status[0] = -3;
            status[1] = 5;
            return -1;
        }
        fill(obs, sol);
        x[4] = pvt[1];
        x[5] = pvt[0];
        sol.m = Math.toDegrees(pvt[4]);
        sol.n = pvt[3];
        sol.r = (int) opt[0];
        status[0] = 0;
        status[1] = 1;
        return 1;
    }

    /**
     * Checks the newest app fix (else agnssLoc) against the observation the same way; x_fix gets
     * time base, time, lon, lat, alt, accuracy, speed, bearing, speed accuracy.
     */
    public int detect(GnssObservation obs, long baseTime, List<AmapLocation> phones, long ephemTime, AmapLocation agnssLoc,
                      long ts, int[] status, double[] xFix) {
        AmapLocation ref = phones != null && !phones.isEmpty() ? phones.get(phones.size() - 1) : agnssLoc;
        if (ref == null || (ref.k() == 0 && ref.n() == 0)) {
            status[0] = -3;
            status[1] = 5;
            return -1;
        }
        RtkSolM sol = new RtkSolM();
        fill(obs, sol);
        double[] v = {baseTime, sol.a, ref.n(), ref.k(), ref.c(), sol.l, ref.B(), ref.d(), 0};
        System.arraycopy(v, 0, xFix, 0, 9);
        status[0] = 0;
        status[1] = 1;
        return 1;
    }

    public void reset() {
        solutions = 0;
    }

    void fill(GnssObservation obs, RtkSolM sol) {
        double rate = 0;
        for (SatelliteInfo s : obs.c) {
            rate += s.pseudorangeRate;
        }
        sol.a = obs.b;
        sol.c = obs.a;
        sol.i[4] = rate / obs.c.size() / ObservationBuilder.C;
        sol.l = Math.max(1, 60.0 / obs.a);
        sol.j = ++solutions;
        sol.s = obs.a + " sats";
    }
}
