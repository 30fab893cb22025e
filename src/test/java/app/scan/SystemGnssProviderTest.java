/*
 * Drives SystemGnssProvider through Robolectric's shadow LocationManager by registering a callback
 * or listener, simulating fixes, GNSS status, NMEA or measurement events, and then draining the
 * default options looper with idle() before asserting. Whatever reaches a callback is appended to
 * the shared list got, so its size counts deliveries. Each test gets a fresh provider with fine
 * location already granted. Two tests call toAmapLocation directly to check how extras keys are
 * capped and how elapsed time is aligned under timeAlignThreshold.
 */
package app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.GnssClock;
import android.location.GnssMeasurement;
import android.location.GnssMeasurementsEvent;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.bean.location.AmapLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

import C4.SatelliteData;
import api.ApiConfig;
import k5.LocationCallback;
import k5.MeasurementListener;
import k5.SatelliteStatusListener;

@RunWith(RobolectricTestRunner.class)
public class SystemGnssProviderTest {
    ShadowLocationManager lm;
    SystemGnssProvider provider;
    /**
     * JUnit builds a new instance for every test method, so this list starts empty in each test.
     */
    final List<Object> got = new ArrayList<>();
    /**
     * Appends each converted fix to got, letting tests count deliveries and inspect them in
     * arrival order.
     */
    final LocationCallback fixes = new LocationCallback(0, 0) {
        @Override
        public void onLocationChanged(AmapLocation location) {
            got.add(location);
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any request, since Android location updates need this permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Must run before the provider is built, and idle() later reads the looper of ApiConfig's
        // default options.
        ApiConfig.init(app);
        lm = shadowOf(app.getSystemService(LocationManager.class));
        provider = new SystemGnssProvider();
    }

    /**
     * Runs the tasks pending on the default options looper, which is where the tests expect
     * callbacks to arrive; without it the assertions would see nothing.
     */
    void idle() {
        shadowOf(ApiConfig.getDefaultOptions().getLooper()).idle();
    }

    /**
     * Stamps the fix with the current wall time and elapsed realtime and stores the satellite
     * count under the "satellites" extra, which the conversion reads.
     */
    static Location fix(String name, double lat, double lon, float acc, int sats) {
        Location l = new Location(name);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(acc);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Bundle extras = new Bundle();
        extras.putInt("satellites", sats);
        l.setExtras(extras);
        return l;
    }

    @Test
    public void gpsFixesReachTheCallbackConverted() {
        // A successful registration answers true.
        assertTrue(provider.requestGpsUpdates(fixes, ApiConfig.getDefaultOptions()));
        lm.simulateLocation(fix("gps", 39.9, 116.39, 5f, 9));
        lm.simulateLocation(fix("gps", 39.91, 116.4, 8f, 11));
        idle();
        assertEquals(2, got.size());
        AmapLocation second = (AmapLocation) got.get(1);
        assertEquals(39.91, second.k(), 1e-9);
        assertEquals(116.4, second.n(), 1e-9);
        assertEquals(8f, second.b(), 0);
        // The "satellites" extra of each fix reappears as a byte under "satelliteCount"; seeing 11
        // on the second and 9 on the first also shows fixes arrive in the order they were
        // simulated.
        assertEquals((byte) 11, second.o("satelliteCount"));
        assertEquals((byte) 9, ((AmapLocation) got.get(0)).o("satelliteCount"));

        provider.removeGpsUpdates(fixes);
        provider.restart(); // asks again only for updates still requested
        lm.simulateLocation(fix("gps", 40, 116, 5f, 9));
        idle();
        // The count stays at 2 because restart did not bring back the callback that was removed.
        assertEquals(2, got.size());
    }

    @Test
    public void passiveUpdatesIgnoreNetworkFixes() {
        // Null options are accepted here, and the request still answers true.
        assertTrue(provider.requestPassiveUpdates(fixes, null));
        // A fix from the "network" provider is dropped on the passive path, while the "gps" fix
        // below is delivered.
        lm.simulateLocation(fix("network", 39.9, 116.39, 30f, 0));
        idle();
        assertEquals(0, got.size());
        lm.simulateLocation(fix("gps", 39.9, 116.39, 5f, 7));
        idle();
        assertEquals(1, got.size());
    }

    @Test
    public void satelliteStatusAveragesOnlyPositiveCn0() {
        // An array lets the anonymous listener write back the used count and the average CN0.
        float[] avg = new float[2];
        provider.registerSatelliteCallback(new SatelliteStatusListener() {
            public void onStarted() {}
            public void onStopped() {}
            public void onFirstFix(int ttff) {}
            public void onSatelliteChanged(int used, float avgCn0, List satellites) {
                avg[0] = used;
                avg[1] = avgCn0;
                got.addAll(satellites);
            }
        }, null);
        int gps = GnssStatus.CONSTELLATION_GPS;
        // Satellite 1 has CN0 30 and is used, satellite 2 has CN0 0 and is unused, and satellite 3
        // has CN0 40, is used and carries a carrier frequency. The average ignores the zero, so it
        // is (30 + 40) / 2 = 35, and the used count is 2.
        lm.simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(gps, 1, 30f, 45f, 90f, true, true, true, false, 0f, false, 0f)
                .addSatellite(gps, 2, 0f, 10f, 180f, false, false, false, false, 0f, false, 0f)
                .addSatellite(gps, 3, 40f, 60f, 270f, true, true, true, true, 1575.42e6f, false, 0f)
                .build());
        idle();
        assertEquals(2f, avg[0], 0);
        assertEquals(35f, avg[1], 1e-6);
        // All three satellites are still passed on, including the one with zero CN0, and they keep
        // the order they were added in.
        assertEquals(3, got.size());
        SatelliteData third = (SatelliteData) got.get(2);
        assertEquals(3, third.svid);
        assertTrue(third.hasCarrierFrequencyHz);
    }

    @Test
    public void extrasKeyListIsCappedAt1000() {
        Location l = fix("gps", 39.9, 116.39, 5f, 9);
        // Adding 200 more keys pushes the joined key list past the cap, so its length comes back
        // as exactly 1000 characters and it still holds the satellites entry.
        for (int i = 0; i < 200; i++) {
            l.getExtras().putInt("key_" + (1000 + i), i);
        }
        String keys = (String) provider.toAmapLocation(l).o("extrasKeys");
        assertEquals(1000, keys.length());
        assertTrue(keys.contains("oe_satellites#"));
    }

    @Test
    public void elapsedTimeIsAlignedOnlyBeyondTheThreshold() {
        // The far fix lies 10 s ahead of now and the near fix 2 s ahead. Robolectric's clock does
        // not move between these calls, so an aligned value equals now in nanoseconds.
        long now = SystemClock.elapsedRealtime();
        Location far = fix("gps", 39.9, 116.39, 5f, 9);
        far.setElapsedRealtimeNanos((now + 10_000) * 1_000_000L);
        Location near = fix("gps", 39.9, 116.39, 5f, 9);
        near.setElapsedRealtimeNanos((now + 2_000) * 1_000_000L);
        // 0 (unset) never aligns
        assertEquals((now + 10_000) * 1_000_000L, provider.toAmapLocation(far).elapsedRealtimeNanos);
        // A threshold of 5 aligns the 10 s offset but keeps the 2 s one, so it acts here as 5
        // seconds.
        provider.timeAlignThreshold = 5;
        assertEquals(now * 1_000_000L, provider.toAmapLocation(far).elapsedRealtimeNanos);
        assertEquals((now + 2_000) * 1_000_000L, provider.toAmapLocation(near).elapsedRealtimeNanos);
        // With a negative threshold, even the 2 s offset is pulled back to now.
        provider.timeAlignThreshold = -1;
        assertEquals(now * 1_000_000L, provider.toAmapLocation(near).elapsedRealtimeNanos);
    }

    @Test
    public void nmeaAndMeasurementsReachListenersUntilRemoved() {
        AmapGnssClock[] clock = new AmapGnssClock[1];
        // The listener records the timestamp joined to the sentence, so 123 and "$GPGGA" become
        // "123$GPGGA".
        provider.addNmeaListener2((ts, nmea) -> got.add(ts + nmea), null);
        assertTrue(provider.registerMeasurements(new MeasurementListener() {
            public void onMeasurementsReceived(List measurements, AmapGnssClock c) {
                got.addAll(measurements);
                clock[0] = c;
            }
            public void onStatusChanged(int status) {}
        }, null));
        // One measurement with svid 7 and CN0 42, and a clock with time 1000 ns and bias 0.5 ns,
        // both checked after conversion.
        GnssMeasurement m = new GnssMeasurement();
        m.setSvid(7);
        m.setCn0DbHz(42);
        GnssClock c = new GnssClock();
        c.setTimeNanos(1000);
        c.setBiasNanos(0.5);
        GnssMeasurementsEvent event = new GnssMeasurementsEvent.Builder().setClock(c).setMeasurements(m).build();
        lm.simulateNmeaMessage("$GPGGA", 123L);
        lm.simulateGnssMeasurementsEvent(event);
        idle();
        assertEquals(2, got.size());
        assertEquals("123$GPGGA", got.get(0));
        C4.GnssMeasurement gm = (C4.GnssMeasurement) got.get(1);
        assertEquals(7, gm.svid);
        assertEquals(42, gm.cn0DbHz, 0);
        assertEquals(1000, clock[0].l);
        assertEquals(0.5, clock[0].c, 0);
        // Bit 8 must be set in the flags of the converted clock.
        assertEquals(8, clock[0].flags & 8);

        // Passing null still detaches both listeners, so neither the later NMEA sentence nor the
        // repeated event adds anything.
        provider.removeNmeaListener2(null);
        provider.unregisterMeasurements(null);
        lm.simulateNmeaMessage("$GPGSV", 124L);
        lm.simulateGnssMeasurementsEvent(event);
        idle();
        assertEquals(2, got.size());
    }
}
