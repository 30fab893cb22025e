/*
 * Exercises IodManager's indoor/outdoor decision through the engine stub. setUp grants permission,
 * initialises ApiConfig, serves the model bytes "rf" from a stub server and moves the main clock
 * 10 s ahead. start() launches the manager, lets the worker looper fetch the model and returns the
 * chosen listener. satellites() and a measurements event feed signal strengths, and fix() pushes a
 * location through onLocation so the test can read back the scene and confidence on that same
 * object. Each test ends by stopping the manager and then the server.
 */
package iod;

import static org.junit.Assert.assertArrayEquals;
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
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.amap.location.support.bean.location.AmapLocation;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.ApiConfig;
import config.ConfigManager;
import core.StatusCache;
import sdk.SdkConfig;
import server.StubServer;
import utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class IodManagerTest {
    StubServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ApiConfig.init(app);
        // An "inout" config with no "iod" key, so start() yields a GnssIodDiscerner.
        // iodFlagPicksIodDiscerner puts iod=true to get an IodDiscerner instead.
        ConfigManager.getInstance().setConfig("inout", new JSONObject());
        server = new StubServer().start();
        SdkConfig.setServerUrl(server.url());
        server.putFile("/model/get", "rf".getBytes());
        // Past the first 5 s of uptime, so that no satellite data counts as fresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @After
    public void tearDown() {
        IodManager.getInstance().stop();
        server.stop();
    }

    GnssIodDiscerner start() {
        IodManager.getInstance().start(ApiConfig.getDefaultOptions(), true);
        idle();
        return (GnssIodDiscerner) IodManager.getInstance().listener;
    }

    void idle() {
        // Runs what is queued on ApiConfig's worker looper. start() and satellites() call it so
        // that posted work is done before the test reads results.
        shadowOf(ApiConfig.getWorkerThread().getLooper()).idle();
    }

    // strong satellites at 45 dB-Hz and weak ones at 15 dB-Hz
    void satellites(int strong, int weak) {
        GnssStatus.Builder b = new GnssStatus.Builder();
        for (int i = 0; i < strong + weak; i++) {
            // Every satellite is GPS with svid i+1, and only the C/N0 differs. Against the default
            // status settings, 27.69 + 7.93 = 35.62 dB-Hz, the 45s count as strong and the 15s as
            // weak.
            b.addSatellite(GnssStatus.CONSTELLATION_GPS, i + 1, i < strong ? 45 : 15, 30, 90, true, true, true, false, 0, false, 0);
        }
        shadowOf(app.getSystemService(LocationManager.class)).simulateGnssStatus(b.build());
        idle();
    }

    AmapLocation fix(String provider, float accuracy, float speed) {
        AmapLocation l = new AmapLocation(provider, 0, 0);
        l.V(39.9);
        l.Y(116.4);
        l.L(accuracy);
        l.e0(speed);
        IodManager.getInstance().onLocation(l);
        return l;
    }

    @Test
    public void satellitesDecideTheSceneOfALocation() throws Exception {
        GnssIodDiscerner d = start();
        assertTrue(d.initialized);
        assertEquals("/model/get", server.requests.get(0).path);
        assertEquals("name=gnss_cn0_model&version=3&type=0", server.requests.get(0).query);
        assertEquals("rf", new String(Files.readAllBytes(new File(FileUtils.getWorkDir() + "/gnss/model/gnss_cn0_model").toPath())));

        fix("network", 30, 0); // registers for satellite status
        satellites(6, 2);
        AmapLocation l = fix("network", 30, 0);
        // 6 strong of 8 gives outdoor (2) at 100*6/8 = 75. The same pair also lands in the
        // location's iodState and in StatusCache as "2,75".
        assertEquals(2, l.o("scence"));
        assertEquals(75, l.o("confidence"));
        assertEquals(2, l.iodState);
        assertEquals("2,75", StatusCache.getValues().get("iod"));

        l = fix("gps", 5, 3);
        assertEquals(2, l.o("scence"));
        assertEquals(100, l.o("confidence"));
        // The last result handed to the engine carries the current elapsed time, state 2 and
        // confidence 100.
        assertArrayEquals(new long[]{SystemClock.elapsedRealtime(), 2, 100}, ApiConfig.getIodEngine().lastResult);
    }

    @Test
    public void indoorSceneTakesTheExtrasOfADispatchedGpsResult() {
        start();
        fix("network", 30, 0);
        satellites(1, 7); // indoor: asks the dispatcher for GPS results
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(39.9);
        gps.setLongitude(116.4);
        gps.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Bundle extras = new Bundle();
        extras.putInt("satellites", 7);
        gps.setExtras(extras);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(gps);
        idle();
        AmapLocation l = fix("network", 30, 0);
        assertEquals(1, l.o("scence"));
        // 1 strong of 8 is indoor (1) at 100*7/8 = 87.5, truncated to 87. The satellite count
        // comes from the extras of the GPS fix simulated above and is stored as a byte.
        assertEquals(87, l.o("confidence"));
        assertEquals((byte) 7, l.o("satelliteCount"));
    }

    @Test
    public void iodFlagPicksIodDiscerner() throws Exception {
        ConfigManager.getInstance().setConfig("inout", new JSONObject().put("iod", true));
        assertEquals(IodDiscerner.class, start().getClass());
    }

    @Test
    public void parseModelSettingsKeepsWhatParsedBeforeABadValue() {
        GnssIodDiscerner d = start();
        Settings.Global.putString(app.getContentResolver(), "iod_model_settings", "1,2,x,4");
        // Values are parsed in order until one fails. Those before it are kept and the rest take
        // the defaults 27.48 and 7.97.
        assertArrayEquals(new double[]{1, 2, 27.48, 7.97}, d.parseModelSettings(), 0);
        Settings.Global.putString(app.getContentResolver(), "iod_model_settings", "1,2,3");
        // With fewer than four values none is used, and all four defaults come back.
        assertArrayEquals(new double[]{27.69, 7.93, 27.48, 7.97}, d.parseModelSettings(), 0);
    }

    @Test
    public void freshMeasurementsDecideTheSceneWithoutSatellites() {
        start();
        fix("network", 30, 0); // no satellite data: registers for measurements
        GnssMeasurement[] strong = new GnssMeasurement[8];
        for (int i = 0; i < 8; i++) {
            strong[i] = new GnssMeasurement();
            strong[i].setSvid(i + 1);
            strong[i].setCn0DbHz(45);
        }
        shadowOf(app.getSystemService(LocationManager.class)).simulateGnssMeasurementsEvent(
                new GnssMeasurementsEvent.Builder().setClock(new GnssClock()).setMeasurements(strong).build());
        idle();
        AmapLocation l = fix("network", 30, 0);
        assertEquals(2, l.o("scence"));
        // Measurements are judged with the third and fourth settings, 27.48 + 7.97 = 35.45 dB-Hz.
        // All eight at 45 are strong, so confidence is 100*8/8 = 100.
        assertEquals(100, l.o("confidence"));
    }

    @Test
    public void staleSatelliteDataClearsTheState() {
        start();
        fix("network", 30, 0);
        satellites(6, 2);
        // One millisecond past 5 s the satellites fed above no longer count, and the test expects
        // state 1 at 50 in place of 2 at 75.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5001));
        AmapLocation l = fix("network", 30, 0);
        assertEquals(1, l.o("scence"));
        assertEquals(50, l.o("confidence"));
        assertEquals("1,50", StatusCache.getValues().get("iod"));
    }
}
