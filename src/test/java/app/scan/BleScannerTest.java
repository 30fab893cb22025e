/*
 * Tests BleScanner's iBeacon scanning and classic discovery under Robolectric. setUp grants scan,
 * connect and fine location permissions, enables the default adapter and the BLE feature. tearDown
 * resets ConfigManager, since one test switches ble_str to "all". adv() and beacon() build raw
 * advertisement bytes, which ScanRecord.parseFromBytes turns into results with a chosen RSSI and
 * age. The tests follow a result from the radio callback through the scanner's worker looper to
 * the listener, RSSI averaging in both modes, rejection of non-iBeacon data, refusal without
 * BLUETOOTH_SCAN, and the discovery receiver.
 */
package app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import A4.BleDevice;
import A4.IBeaconDevice;
import api.ApiConfig;
import config.ConfigManager;
import i5.IBeaconScanListener;

@RunWith(RobolectricTestRunner.class)
public class BleScannerTest {
    static final String ADDR = "AA:BB:CC:DD:EE:01";
    Application app;
    BluetoothAdapter adapter;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ApiConfig.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    @After
    public void tearDown() {
        ConfigManager.getInstance().reset();
    }

    // An advertisement: flags, then manufacturer data of company (lo, hi) with the given payload.
    static byte[] adv(int lo, int hi, int... payload) {
        // Seven header bytes: three for the flags structure (length 2, type 0x01, value 0x06),
        // then length, type 0xFF and the two company bytes. The length field counts the payload
        // plus those three.
        byte[] b = new byte[payload.length + 7];
        int[] head = {2, 0x01, 0x06, payload.length + 3, 0xFF, lo, hi};
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (i < 7 ? head[i] : payload[i - 7]);
        }
        return b;
    }

    // iBeacon layout of uuid 01020304-0506-0708-090a-0b0c0d0e0f10 under the given company.
    static byte[] beacon(int company, int major, int minor, int tx) {
        // The 0x15 says 21 bytes follow: 16 uuid bytes, 2 major, 2 minor and 1 tx power, with
        // major and minor high byte first.
        return adv(company, 0, 2, 0x15, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
                major >> 8, major & 0xff, minor >> 8, minor & 0xff, tx);
    }

    ScanResult result(String addr, byte[] record, int rssi, long ageMs) {
        // Backdates the result's timestamp by ageMs in nanoseconds.
        return new ScanResult(adapter.getRemoteDevice(addr), ScanRecord.parseFromBytes(record), rssi,
                SystemClock.elapsedRealtimeNanos() - ageMs * 1000000);
    }

    ShadowBluetoothLeScanner radio() {
        return Shadow.extract(adapter.getBluetoothLeScanner());
    }

    @Test
    public void iBeaconAdvertisementReachesListener() {
        BleScanner scanner = new BleScanner();
        List<List<BleDevice>> got = new CopyOnWriteArrayList<>();
        IBeaconScanListener listener = (type, devices) -> got.add(devices);
        assertTrue(scanner.startIBeaconScan(listener, ApiConfig.getDefaultOptions()));
        Looper worker = scanner.beaconCallback.thread.getLooper();
        // The worker looper must run for the scanner's registration to reach the radio.
        shadowOf(worker).idle();

        // The radio reports to the callback that the scanner registered.
        radio().getScanCallbacks().iterator().next()
                .onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result(ADDR, beacon(0x4C, 258, 7, -59), -65, 0));
        shadowOf(worker).idle();

        IBeaconDevice d = (IBeaconDevice) got.get(0).get(0);
        assertEquals("01020304-0506-0708-090a-0b0c0d0e0f10", d.uuid);
        // 258 was sent as bytes 1 and 2 (258 >> 8 = 1, 258 & 0xff = 2).
        assertEquals(258, d.major);
        assertEquals(7, d.minor);
        assertEquals(-59, d.txPower);
        assertEquals(-65, d.rssi);
        // The distance estimate for RSSI -65 against tx power -59.
        assertEquals(2.0, d.distance, 0.01);
        // The hash is the MAC's six bytes read as one number.
        assertEquals(0xAABBCCDDEE01L, d.addressHash);

        assertTrue(scanner.stopIBeaconScan(listener));
        // Stopping removes the scanner's callback from the radio.
        assertTrue(radio().getScanCallbacks().isEmpty());
    }

    @Test
    public void rssiAveragedOverWindowInBothModes() throws Exception {
        // Each pair is {rssi, age in ms}.
        int[][] seen = {{-70, 3000}, {-60, 600}, {-64, 300}, {-65, 0}};
        BleScanner mix = new BleScanner();
        // Set before the second scanner is built, so `all` uses the "all" mode and `mix` keeps the
        // default.
        ConfigManager.getInstance().setConfig("indoorconfig", new JSONObject().put("ble_str", "all"));
        BleScanner all = new BleScanner();
        for (int[] s : seen) {
            mix.beaconCallback.recordResult(result(ADDR, beacon(0x4C, 1, 2, -59), s[0], s[1]));
            all.beaconCallback.recordResult(result(ADDR, beacon(0x4C, 1, 2, -59), s[0], s[1]));
        }
        // "mix": the results of the last second, -60, -64 and -65.
        assertEquals(-63, ((BleDevice) mix.getScanList(5000).get(0)).rssi);
        // Other modes: every result younger than the window.
        assertEquals(-65, ((BleDevice) all.getScanList(5000).get(0)).rssi);
        // Within 500 ms, only -64 and -65 count: -64.5 comes out as -64.
        assertEquals(-64, ((BleDevice) all.getScanList(500).get(0)).rssi);
    }

    @Test
    public void nonIBeaconRecordLeftOut() {
        BleScanner scanner = new BleScanner();
        // Apple data that is no iBeacon, and another company's data with the iBeacon layout.
        scanner.beaconCallback.recordResult(result(ADDR, adv(0x4C, 0, 0x10, 5, 1, 2, 3, 4, 5), -60, 0));
        scanner.beaconCallback.recordResult(result("AA:BB:CC:DD:EE:02", beacon(0x06, 1, 2, -59), -60, 0));
        assertTrue(scanner.getScanList(1000).isEmpty());
    }

    @Test
    public void scanRefusedWithoutBluetoothScan() {
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        BleScanner scanner = new BleScanner();
        assertFalse(scanner.startIBeaconScan((type, devices) -> { }, ApiConfig.getDefaultOptions()));
        // Refused before any callback is registered with the radio.
        assertTrue(radio().getScanCallbacks().isEmpty());
    }

    @Test
    public void classicDiscoveryReachesListener() {
        BleScanner scanner = new BleScanner();
        List<List<BleDevice>> got = new CopyOnWriteArrayList<>();
        scanner.setListener((type, devices) -> got.add(devices), ApiConfig.getDefaultOptions());
        BluetoothDevice device = adapter.getRemoteDevice(ADDR);
        shadowOf(device).setName("Phone");
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -70);

        app.sendBroadcast(found);
        shadowOf(Looper.getMainLooper()).idle();
        BleDevice d = got.get(0).get(0);
        assertEquals("Phone", d.name);
        assertEquals(-70, d.rssi);
        assertEquals(BluetoothDevice.DEVICE_TYPE_CLASSIC, d.deviceType);
        assertFalse(d.duplicate);

        // Found again: the same entry, marked as a repeat.
        app.sendBroadcast(found);
        shadowOf(Looper.getMainLooper()).idle();
        // A second sighting of the same device arrives as a single entry with duplicate set.
        assertEquals(1, got.get(1).size());
        assertTrue(got.get(1).get(0).duplicate);

        // stop unregisters the receiver.
        scanner.stop(null);
        app.sendBroadcast(found);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, got.size());
    }
}
