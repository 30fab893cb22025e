/*
 * Checks SystemStateMonitor, where each listener supplies an event mask and is told the bit of
 * each matching system broadcast or settings change. Shutdown is reported at once. Screen,
 * airplane, connectivity and bluetooth changes arrive only after a quiet second, so repeated
 * broadcasts collapse into one report. send() delivers a broadcast on the main looper. advance()
 * moves the main looper clock and then drains the worker thread looper, and tests assert after it.
 */
package app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import api.ApiConfig;
import m5.SystemStateListener;

@RunWith(RobolectricTestRunner.class)
public class SystemStateMonitorTest {
    Application app;
    SystemStateMonitor monitor;
    /**
     * Synchronized because reports may be added from the worker thread rather than the test
     * thread.
     */
    List<Long> bits = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ApiConfig.init(app);
        monitor = new SystemStateMonitor();
    }

    /**
     * Builds a listener with a fixed mask that records every bit it is told about.
     */
    private SystemStateListener listener(long mask) {
        return new SystemStateListener() {
            public long getEventMask() {
                return mask;
            }

            public void onStateChanged(long bit, JSONObject json) {
                bits.add(bit);
            }
        };
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Delayed reports become due on the main looper clock but are handed over on the worker
     * thread, so both loopers must be run.
     */
    private void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(ApiConfig.getWorkerThread().getLooper()).idle();
    }

    @Test
    public void repeatedBroadcastsAreDeliveredOnceASecondAfterTheLast() {
        assertTrue(monitor.startListening(listener(0x2 | 0x4), null));
        // Each round sends both broadcasts 300 ms apart, so the last pair goes out at t = 600 and
        // the clock reaches 900. advance(600) brings it to 1500, only 900 ms after the last pair,
        // so nothing is reported yet. The next 100 ms reach 1000 ms after the last pair, and each
        // bit is reported once.
        for (int i = 0; i < 3; i++) {
            send(new Intent("android.intent.action.AIRPLANE_MODE"));
            send(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            advance(300);
        }
        advance(600);
        assertTrue(bits.isEmpty());
        advance(100);
        assertEquals(2, bits.size());
        assertTrue(bits.contains(2L));
        assertTrue(bits.contains(4L));
    }

    @Test
    public void maskBitsSelectActions() {
        // An empty mask is refused.
        assertFalse(monitor.startListening(listener(0), null));
        SystemStateListener l = listener(0x20 | 0x40 | 0x80);
        assertTrue(monitor.startListening(l, null));
        send(new Intent("android.intent.action.AIRPLANE_MODE"));
        // The airplane broadcast is outside this mask, and the shutdown bit 64 arrives without any
        // clock advance.
        send(new Intent("android.intent.action.ACTION_SHUTDOWN"));
        assertEquals(List.of(64L), bits);
        send(new Intent("android.intent.action.SCREEN_OFF"));
        advance(1000);
        assertEquals(List.of(64L, 32L), bits);
        monitor.stopListening(l);
        // After stopListening, neither the screen-on broadcast nor the settings change produces a
        // report.
        send(new Intent("android.intent.action.SCREEN_ON"));
        app.getContentResolver().notifyChange(Settings.Global.getUriFor("wifi_scan_always_enabled"), null);
        advance(0);
        advance(1000);
        assertEquals(2, bits.size());
    }

    @Test
    public void bluetoothStatesOtherThanOnOrOffAreIgnored() {
        monitor.startListening(listener(0x100), null);
        String action = "android.bluetooth.adapter.action.STATE_CHANGED";
        String extra = "android.bluetooth.adapter.extra.STATE";
        // Bluetooth state 11 and an intent with no state extra are ignored. Only 10 and 12, the
        // adapter's off and on states, count, and 10 is then reported as 256.
        send(new Intent(action).putExtra(extra, 11));
        send(new Intent(action));
        advance(1000);
        assertTrue(bits.isEmpty());
        send(new Intent(action).putExtra(extra, 10));
        advance(1000);
        assertEquals(List.of(256L), bits);
    }

    @Test
    public void locationIsDimWithCoarsePermissionOnly() {
        // Location counts as dim while only coarse permission is held, and stops being dim once
        // fine permission is granted.
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
        assertTrue(monitor.isLocationDim());
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        assertFalse(monitor.isLocationDim());
    }
}
