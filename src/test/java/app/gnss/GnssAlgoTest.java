/*
 * Tests the GNSS solver entry points on made-up measurement epochs from event() and OS fixes from
 * fix(). GnssAlgo keeps state in static fields (lastEpoch, failCnt) from one call to the next, so
 * setUp resets them and takes a fresh time before every test. tearDown clears the status callback
 * that the link test installs. The tests check the result's status pair, its reference source and
 * satellite counts, and the clock drift left in ObservationBuilder. They also check posType's
 * counting, the epoch reset after the third solver failure, and LinkTracker's timeout reports.
 */
package app.gnss;

import static org.junit.Assert.*;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.bean.location.AmapLocation;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.ApiConfig;
import measurement.GnssMeasurement2;
import metrics.MetricsReporter;
import satellite.SatelliteInfo;
import status.StatusCallbackHolder;

@RunWith(RobolectricTestRunner.class)
public class GnssAlgoTest {
    long time;

    @Before
    public void setUp() {
        ApiConfig.init(RuntimeEnvironment.getApplication());
        GnssAlgo.reset();
        // failCnt is zeroed here on its own line, because thirdSolverFailureResetsTheEpoch counts
        // up from it and expects exactly 3.
        GnssAlgo.failCnt = 0;
        // Taken after init, so fix ages and epochs are measured on the same ApiConfig clock.
        time = ApiConfig.getInstance().now();
    }

    @After
    public void tearDown() {
        StatusCallbackHolder.setCallback(null);
    }

    // GPS (1) and Galileo (6) measurements, each 70 ms (about 21,000 km) from the receiver.
    static List<GnssMeasurementsEvent2> event(int... constellations) {
        AmapGnssClock clock = new AmapGnssClock();
        clock.l = 5000000000L;
        clock.i = -1300000000000000000L;
        // Receive time within the GPS week: (l - i) modulo one week of nanoseconds, 604800 × 1e9 =
        // 6.048e14.
        long rxOfWeek = (clock.l - clock.i) % (604800L * 1000000000L);
        List<GnssMeasurement2> list = new ArrayList<>();
        for (int c : constellations) {
            GnssMeasurement2 m = new GnssMeasurement2();
            m.constellationType = c;
            // The svids run 1, 2, 3… in list order, so no two measurements in an epoch share an
            // id, even across constellations.
            m.svid = list.size() + 1;
            m.state = 8;
            m.receivedSvTimeNanos = rxOfWeek - 70000000L;
            // Every satellite gets the same 120 m/s rate. The first test expects exactly this
            // common value to come back as ObservationBuilder.clockDrift.
            m.pseudorangeRateMetersPerSecond = 120;
            list.add(m);
        }
        // Returns a mutable list that holds a single epoch.
        return new ArrayList<>(Arrays.asList(new GnssMeasurementsEvent2(list, clock)));
    }

    /**
     * Gives an AmapLocation from provider gps. It passes 39.9, 116.4 and 50 to V, Y and M, and
     * passes time minus age to X. The age lets tests push the fix past the solver's age limits.
     */
    AmapLocation fix(long age) {
        AmapLocation l = new AmapLocation("gps", 1, 0);
        l.V(39.9);
        l.Y(116.4);
        l.M(50);
        l.X(time - age);
        return l;
    }

    @Test
    public void solvesFromTheMeasurementsAndTheOsFix() {
        List<GnssMeasurementsEvent2> rec = event(1, 1, 1, 1, 6, 6);

        // Mode 1, with the fix as the fourth argument. refSource 0 names that argument as the
        // reference, and status {0, 1} marks success.
        LocationResult r = GnssAlgo.pureMagic(1, time, rec, fix(1000), null, false);

        assertArrayEquals(new int[] {0, 1}, r.status);
        assertEquals(0, r.refSource);
        assertEquals(6, r.satCount);
        assertEquals(6, r.requiredSatCount);
        assertEquals(6, r.usedSatCount);
        assertEquals("agnss", r.location.y());
        assertEquals(39.9, r.location.k(), 1e-9);
        assertEquals(116.4, r.location.n(), 1e-9);
        assertEquals(10f, r.location.b(), 0);
        assertEquals(time, r.location.m());
        assertEquals(257, r.location.D());
        assertEquals(120, ObservationBuilder.clockDrift, 1e-6);

        // Mode 4 on the same epoch gives no result at all.
        assertNull(GnssAlgo.algo(4, time, rec.get(0), fix(1000), null, false, 0, null));
        // An identical epoch next gives the same drift.
        GnssAlgo.pureMagic(1, time + 1000, event(1, 1, 1, 1, 6, 6), fix(0), null, false);
        // The tolerance is 0.5 rather than 1e-6, since the drift is estimated again from the
        // second epoch.
        assertEquals(120, ObservationBuilder.clockDrift, 0.5);
    }

    @Test
    public void posTypeCountsConstellations() {
        ArrayList<SatelliteInfo> sats = new ArrayList<>();
        // Seven ids with six prefixes, E appearing twice.
        for (String id : new String[] {"G01", "J02", "S03", "R04", "E05", "C06", "E07"}) {
            SatelliteInfo s = new SatelliteInfo();
            s.satId = id;
            sats.add(s);
        }
        assertEquals(3 + 4, GnssAlgo.posType(new double[] {0, 15, 0}, sats));
        // Changing the first and last array values from 0 to 1 leaves the count at 3 + 4.
        assertEquals(3 + 4, GnssAlgo.posType(new double[] {1, 15, 1}, sats));
        // With only G01, J02 and S03 and a first value of 2, the result drops to 1 + 1.
        assertEquals(1 + 1, GnssAlgo.posType(new double[] {2, 15, 0}, new ArrayList<>(sats.subList(0, 3))));
    }

    @Test
    public void noReferenceAndTooFewSatellitesGiveTheirStatus() {
        // There is no fourth argument, and the fifth fix is 700 s old. Status -3 and refSource -1
        // mean no reference was taken, so there is no location.
        LocationResult r = GnssAlgo.pureMagic(1, time, event(1, 1, 1, 1, 6, 6), null, fix(700000), false);
        assertArrayEquals(new int[] {-3, 1}, r.status);
        assertEquals(-1, r.refSource);
        assertNull(r.location);

        // A fifth fix 100 s old is accepted as reference 1. Only 3 satellites are used against the
        // 6 required, which gives status {-4, 5}.
        r = GnssAlgo.pureMagic(1, time + 1000, event(1, 1, 6), null, fix(100000), false);
        assertEquals(1, r.refSource);
        assertArrayEquals(new int[] {-4, 5}, r.status);
        assertEquals(6, r.requiredSatCount);
        assertEquals(3, r.usedSatCount);
        assertNull(r.location);
    }

    @Test
    public void thirdSolverFailureResetsTheEpoch() {
        // The metric count is read first, so the test checks only the increase.
        int reports = MetricsReporter.getCount(100727);
        List<GnssMeasurementsEvent2> rec = event(1, 1, 1, 1, 6, 6);
        for (int i = 0; i < 3; i++) {
            // mode 0 reaches the solver without a reference, which it can't solve from
            LocationResult r = GnssAlgo.pureMagic(0, time + i * 1000, rec, null, null, false);
            assertArrayEquals(new int[] {-3, 5}, r.status);
            // lastEpoch stays 1 after the first two failures. The third failure sets it to the
            // epoch's receiveTime + 1.
            assertEquals(i < 2 ? 1 : rec.get(0).receiveTime + 1, GnssAlgo.lastEpoch);
        }
        assertEquals(3, GnssAlgo.failCnt);
        assertEquals(reports + 1, MetricsReporter.getCount(100727));
    }

    @Test
    public void linkStatusIsSentNearAndPastTheTimeout() throws Exception {
        List<Object[]> calls = new ArrayList<>();
        StatusCallbackHolder.setCallback((type, code, extra, data) -> calls.add(new Object[] {type, code, extra, data}));
        LinkTracker t = LinkTracker.getInstance();
        // The last request was at 10000. The checks below fall 4000, 5500 and 6001 ms after it.
        t.lastRequestTime = 10000;

        // At 4000 ms the link is still live and nothing is reported.
        assertTrue(t.checkTimeout(14000));
        assertEquals(0, calls.size());
        assertTrue(t.checkTimeout(15500));
        // Between them, the checks at 5500 and 6001 ms send two reports, and at 6001 ms
        // checkTimeout turns false.
        assertFalse(t.checkTimeout(16001));
        assertEquals(2, calls.size());

        // The first report is type CT3 with -1 codes. The second carries JSON whose Links string
        // holds sdkRequestInfo.
        assertEquals("CT3", calls.get(0)[0]);
        assertEquals(-1L, calls.get(0)[1]);
        assertEquals(-1L, calls.get(0)[2]);
        JSONObject info = new JSONObject(((JSONObject) calls.get(1)[3]).getString("Links")).getJSONObject("sdkRequestInfo");
        assertEquals(0, info.getInt("requestType"));
        assertEquals(String.valueOf(t.requestId), info.getString("requestID"));
        assertEquals(-1, info.getInt("linkType"));
        assertEquals("0", info.getString("ext"));
    }
}
