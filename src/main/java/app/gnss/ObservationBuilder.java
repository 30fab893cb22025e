package app.gnss;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.security.gnssrtk.GnssObservation;

import java.util.List;

import measurement.GnssMeasurement2;
import satellite.SatelliteInfo;

/**
 * Turns one epoch of raw measurements into pseudoranges: receive time (from the clock) minus the
 * satellite's send time, times the speed of light.
 */
public abstract class ObservationBuilder {
    public static final double C = 2.99792458E08;
    public static final long WEEK_NS = 604800L * 1000000000L;
    public static final long DAY_NS = 86400L * 1000000000L;

    // receiver clock drift in m/s from the last solution; the solver takes the rates as measured
    // and answers the whole drift
    public static double clockDrift = 0;

    /**
     * Keeps measurements whose time of week (GLONASS: time of day) is decoded and whose range is
     * that of an orbit, 10,000 to 50,000 km. Returns null when none is left. time is the epoch's;
     * useDrift changes nothing, since the solver answers the whole drift from the measured rates.
     */
    public static GnssObservation build(List<GnssMeasurement2> measurements, AmapGnssClock clock, long time, boolean useDrift) {
        long rxNanos = clock.l - (clock.i + (long) clock.c);
        GnssObservation obs = new GnssObservation();
        for (GnssMeasurement2 m : measurements) {
            long rx = rxNanos + (long) m.timeOffsetNanos;
            String sys;
            switch (m.constellationType) {
                case 1: sys = "G"; break;
                case 2: sys = "S"; break;
                case 3: sys = "R"; break;
                case 4: sys = "J"; break;
                case 5: sys = "C"; break;
                case 6: sys = "E"; break;
                default: continue;
            }
            if (m.constellationType == 3) {
                if ((m.state & 128) == 0) {
                    continue;
                }
                // GLONASS time is UTC(SU): 3 h ahead of UTC, so without leap seconds (18 unless known)
                rx = Math.floorMod(rx - (clock.k != 0 ? clock.k : 18) * 1000000000L + 3 * 3600 * 1000000000L, DAY_NS);
            } else {
                if ((m.state & 8) == 0) {
                    continue;
                }
                // BeiDou time runs 14 s behind GPS time
                rx = Math.floorMod(rx - (m.constellationType == 5 ? 14000000000L : 0), WEEK_NS);
            }
            double pr = (rx - m.receivedSvTimeNanos) * 1e-9 * C;
            if (pr < 1e7 || pr > 5e7) {
                continue;
            }
            SatelliteInfo sat = new SatelliteInfo();
            sat.satId = String.format("%s%02d", sys, m.svid);
            sat.pseudorange = pr;
            sat.pseudorangeRate = m.pseudorangeRateMetersPerSecond;
            sat.cn0 = m.cn0DbHz;
            obs.c.add(sat);
        }
        if (obs.c.isEmpty()) {
            return null;
        }
        obs.a = obs.c.size();
        obs.b = time;
        return obs;
    }

    public static void reset() {
        clockDrift = 0;
    }
}
