/*
 * Exercises WifiScanner against a shadow WifiManager seeded with three scan results. scanDone
 * broadcasts the scan-results intent, runs the main looper and then waits on the shared ThreadPool
 * executor before any assertion. The listener records each converted list together with its
 * updated flag. Further tests cover the updated flag when the extra is absent, the absence of
 * location permission, and stop without start.
 */
package app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import api.ApiConfig;
import n5.ScanListener;
import v4.ScanResultConverter.WifiRecord;
import v4.ThreadPool;

@RunWith(RobolectricTestRunner.class)
public class WifiScannerTest {
    Application app;
    WifiScanner scanner = new WifiScanner();
    /**
     * Synchronized because deliveries may come from the pool thread.
     */
    List<Object[]> got = Collections.synchronizedList(new ArrayList<>());
    ScanListener listener = (list, updated) -> got.add(new Object[] {list, updated});

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ApiConfig.init(app);
        List<ScanResult> results = new ArrayList<>();
        // Result i gets BSSID ending "0i", level -40 - i, frequency 2400 + i and timestamp 1000·i.
        // The third result is therefore -43, 2403 and 3000.
        for (int i = 1; i <= 3; i++) {
            ScanResult r = new ScanResult();
            r.BSSID = "00:11:22:33:44:0" + i;
            r.SSID = "ap" + i;
            r.level = -40 - i;
            r.frequency = 2400 + i;
            r.timestamp = 1000L * i;
            results.add(r);
        }
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(results);
    }

    private void scanDone(Intent intent) throws Exception {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // Blocks until an empty task submitted after the broadcast has run on the shared executor;
        // the tests treat that as the point where conversion and delivery are done.
        ThreadPool.getExecutor().submit(() -> { }).get();
    }

    private Intent scanIntent() {
        return new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
    }

    @Test
    public void deliversConvertedResultsOfABroadcast() throws Exception {
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        assertTrue(scanner.start(listener, null));
        // An explicit false for EXTRA_RESULTS_UPDATED reaches the listener unchanged.
        scanDone(scanIntent().putExtra(WifiManager.EXTRA_RESULTS_UPDATED, false));
        assertEquals(1, got.size());
        List<WifiRecord> list = (List<WifiRecord>) got.get(0)[0];
        assertEquals(3, list.size());
        WifiRecord w = list.get(2);
        assertEquals("00:11:22:33:44:03", w.bssid);
        assertEquals("ap3", w.ssid);
        assertEquals(-43, w.level);
        assertEquals(2403, w.frequency);
        assertEquals(3000L, w.timestamp);
        assertEquals(false, got.get(0)[1]);

        // Once stopped, a later broadcast delivers nothing more.
        assertTrue(scanner.stop(listener));
        scanDone(scanIntent());
        assertEquals(1, got.size());
    }

    @Test
    public void missingExtraCountsAsUpdated() throws Exception {
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        scanner.start(listener, null);
        // A missing EXTRA_RESULTS_UPDATED, and an intent carrying only some other extra, are both
        // reported as updated.
        scanDone(scanIntent());
        scanDone(scanIntent().putExtra("other", 1));
        assertEquals(2, got.size());
        assertEquals(true, got.get(0)[1]);
        assertEquals(true, got.get(1)[1]);
    }

    @Test
    public void noPermissionGivesEmptyListAndNoScan() throws Exception {
        // Without location permission nothing is delivered, the results come back empty and
        // startScan2 answers false.
        scanner.start(listener, null);
        scanDone(scanIntent());
        assertTrue(got.isEmpty());
        assertTrue(scanner.getScanResults2().isEmpty());
        assertFalse(scanner.startScan2());
    }

    @Test
    public void stopBeforeStartIsLoggedAndAnswersTrue() {
        ShadowLog.clear();
        // Stopping a listener that was never started still answers true, but one error is logged
        // under the tag "syswifiprd".
        assertTrue(scanner.stop(listener));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("syswifiprd");
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
    }
}
