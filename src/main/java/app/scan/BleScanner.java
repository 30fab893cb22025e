/*
 * Scans for Bluetooth devices in two separate ways. BLE scan results are passed from the system
 * callback to a private worker thread, stored per address, aged out and regularly turned into
 * iBeacon lists for the iBeacon listener. Classic discovery broadcasts are handled on a
 * main-looper dispatcher and merged into a device cache for the plain listener. startIBeaconScan
 * starts the worker before the LE scan, and stopIBeaconScan stops both, while setListener and stop
 * only register and unregister the broadcast receiver. fillDevice serves both paths and decides
 * what to fill from the runtime type of the device object.
 */
package app.scan;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import A4.BleDevice;
import A4.BleDeviceBasic;
import A4.IBeaconDevice;
import config.ConfigManager;
import U4.Dispatcher;
import U4.RequestOptions;
import W4.EventLogger;
import log.GnssLog;
import i5.BleScanApi;
import i5.BleScanListener;
import i5.IBeaconScanListener;
import q5.AddressHash;
import v4.BleUtils;
import v4.LocationManagerProxy;
import v4.PermissionChecker;
import api.ApiConfig;

public class BleScanner implements BleScanApi{


    /**
     * Fetched lazily by isBluetoothEnabled; isReady calls that first, so startIBeaconScan can use
     * the adapter right after its readiness check.
     */
    public BluetoothAdapter adapter;
    /**
     * Obtained once from the adapter and reused for both starting and the watchdog's restarts.
     */
    public BluetoothLeScanner scanner;
    /**
     * Tracks the LE scan itself; the worker thread is gated by the separate volatile flag inside
     * BeaconScanCallback.
     */
    public boolean scanning;
    public BleScanListener listener;
    /**
     * Receives beacon lists from recordResult with code 2; it is set on start and cleared only on
     * a successful stop.
     */
    public IBeaconScanListener ibeaconListener;
    /**
     * Keyed by the long hash of the device address, so repeated discoveries of one address update
     * a single entry.
     */
    public Map deviceCache = new ConcurrentHashMap();
    /**
     * Snapshot of deviceCache, replaced after each discovery update; fillDevice compares against
     * it to set the duplicate flag.
     */
    public List cachedResults = new CopyOnWriteArrayList();
    public IntentFilter filter = new IntentFilter();
    public boolean receiverRegistered;

    /**
     * The value "mix" makes getScanList use getLatestBeacons, and any other value uses
     * getRecentBeacons; the constructor overwrites this default from config.
     */
    public String mode = "mix";

    /**
     * Main-looper dispatcher on which discovery intents are processed, so deviceCache updates run
     * one at a time.
     */
    public Dispatcher handler;
    public BeaconScanCallback beaconCallback = new BeaconScanCallback();

  /**
   * Receives LE results on the system callback thread and hands each one to its own HandlerThread,
   * so storing, reporting, cleanup and the watchdog all run on that one thread. beaconResults maps
   * an address to its results in arrival order.
   */
  public class BeaconScanCallback extends ScanCallback {
    public HandlerThread thread;
    public Handler handler;
    /**
     * Wall-clock time of the last listener report, also used by the watchdog as its liveness
     * measure.
     */
    public long lastReportTime = 0;
    public long lastCleanupTime = 0;
    public Map beaconResults = new ConcurrentHashMap();
    /**
     * Volatile because the scan callback and the watchdog read it without holding the object lock.
     */
    public volatile boolean scanning = false;

    /**
     * A second call while running does nothing. The handler exists only once the looper is
     * prepared, and onScanResult drops results that arrive before then.
     */
    public final synchronized void startWorkerThread() {
      if (!this.scanning) {
        this.scanning = true;
        this.thread = new HandlerThread("IBeaconScanCallback") {
          @Override
          public void onLooperPrepared() {
            // stopWorkerThread can run between thread start and looper preparation, when there is
            // no handler yet to quit, so the thread quits itself here.
            if (!BeaconScanCallback.this.scanning) {
              quit();
              return;
            }

            handler =
                new Handler(getLooper()) {
              @Override
              public void handleMessage(Message message) {
                if (message.what == 1 && message.obj != null) {
                  recordResult(
                      (ScanResult) message.obj);
                }
              }
            };
            // The first watchdog run comes 10 s after the thread is ready, and after that it
            // reposts itself.
            handler.postDelayed(watchdog, 10000);
          }
        };

        this.thread.start();
      }
    }

    /**
     * Removes pending results and the watchdog, then quits the looper so the thread ends; results
     * already in beaconResults are kept.
     */
    public final synchronized void stopWorkerThread() {
      if (this.scanning) {
        this.scanning = false;
        if (this.handler != null) {
          this.handler.removeCallbacksAndMessages(null);
          this.handler.getLooper().quit();
          this.handler = null;
        }
      }
    }

    /**
     * Each result is sent to the worker as message 1. It is dropped when not scanning, when the
     * handler is not ready yet, or when the worker thread has died.
     */
    @Override
    public void onScanResult(int callbackType, ScanResult result) {
      if (this.scanning) {
        try {
          Handler workerHandler = this.handler;
          if (workerHandler != null && workerHandler.getLooper().getThread().isAlive()) {
            workerHandler.obtainMessage(1, result).sendToTarget();
          }
        }catch (Exception e){
          GnssLog.error(e);
        }
      }
    }

    /**
     * Runs only on the worker thread. Throttling uses wall-clock milliseconds, while result age
     * uses elapsed-realtime nanoseconds, the clock on which ScanResult timestamps are taken.
     */
    public final void recordResult(ScanResult result) {
      try {
        long currentTime = System.currentTimeMillis();
        if (result != null
            && result.getDevice() != null
            && !TextUtils.isEmpty(result.getDevice().getAddress())) {
          List list = (List) this.beaconResults.get(result.getDevice().getAddress());
          // A list is created on first sighting and is synchronized because getRecentBeacons
          // iterates it under its lock from other threads.
          if (list == null) {
            list = Collections.synchronizedList(new ArrayList());
          }

          list.add(result);
          this.beaconResults.put(result.getDevice().getAddress(), list);
        }

        BleScanListener beaconListener = ibeaconListener;
        // Reports at most once per 1000+ ms: with lastReportTime 10,000, a call at 10,900 skips
        // and a call at 11,001 reports. In "mix" mode the window of 1000 means only addresses
        // heard in the last second appear, each with an averaged RSSI.
        if (beaconListener != null && currentTime - this.lastReportTime > 1000) {
          List<BleDevice> beacons = getScanList(1000);
          beaconListener.onDevicesUpdated(2, beacons);
          EventLogger.log(32L, 10, beacons);
                this.lastReportTime = currentTime;
            }
            // drop results older than 5 seconds
            if (currentTime - this.lastCleanupTime > 6000) {
                // The key set and each list are copied so entries can be removed while iterating.
                // Cleanup runs only when more than 6000 ms have passed since the last one.
                Set<String> keys = new HashSet(this.beaconResults.keySet());
                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                for (String key : keys) {
                    List results = (List) this.beaconResults.get(key);
                    if (results != null) {
                        List<ScanResult> listClone = new ArrayList(results);
                        for (ScanResult scanResult : listClone) {
                            // Example: timestamp 2,000,000,000 ns and now 7,500,000,000 ns gives
                            // an age of 5.5 s, which is over 5 s, so the result is removed; an
                            // address whose list becomes empty is dropped.
                            if (elapsedRealtimeNanos - scanResult.getTimestampNanos() > 5000000000L) {
                                results.remove(scanResult);
                            }
                        }
                        listClone.clear();
                        if (results.size() == 0) {
                            this.beaconResults.remove(key);
                        }
                    }
                }
                keys.clear();
                this.lastCleanupTime = currentTime;
            }
        } catch (Exception th) {
            GnssLog.error(th);
        }
    }

    /**
     * windowMs is a window in milliseconds, compared as windowMs * 1000000 ns. An address contributes only if
     * its newest result lies within the window.
     */
    public List getLatestBeacons(int windowMs) {
        // Uses the last stored result as the newest. Example with windowMs 3000: if the newest is
        // 2 s old it is reported with its own RSSI; if it is 0.4 s old and the last second holds
        // -60 and -61, the average -60.5 is rounded by Math.round to -60. Conversions that are not
        // IBeaconDevice are skipped.
        ArrayList arrayList = new ArrayList();
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        try {
            Set keys = this.beaconResults.keySet();
            for (String address : (String[]) keys.toArray(new String[0])) {
                List list = (List) this.beaconResults.get(address);
                if (list != null && list.size() > 0) {
                    ScanResult scanResult = (ScanResult) list.get(list.size() - 1);
                    long ageNanos = elapsedRealtimeNanos - scanResult.getTimestampNanos();
                    if (ageNanos <= ((long) windowMs) * 1000000) {
                        // With windowMs 1000, as recordResult passes, the age here is at most one
                        // second, so only the averaging branch runs.
                        if (ageNanos > 1000000000) {
                            BleDevice device = BleScanner.this.toBleDevice(scanResult);
                            if (device instanceof IBeaconDevice) {
                                arrayList.add(device);
                            }
                        } else {
                            // average the RSSI of the results seen within the last second
                            int index = list.size() - 1;
                            int rssi = 0;
                            ScanResult newest = null;
                            int count = 0;
                            // Walking from the end means the first match is the newest result, and
                            // the device fields are taken from it.
                            while (index >= 0) {
                                ScanResult candidate = (ScanResult) list.get(index);
                                if (elapsedRealtimeNanos - candidate.getTimestampNanos() <= 1000000000) {
                                    if (newest == null) {
                                        newest = candidate;
                                    }
                                    rssi += candidate.getRssi();
                                    count++;
                                }
                                index--;
                            }
                            if (count > 0) {
                                int averageRssi = Math.round(rssi * 1.0f / count);
                                BleDevice averagedDevice = BleScanner.this.toBleDeviceWithRssi(newest, averageRssi);
                                if (averagedDevice instanceof IBeaconDevice) {
                                    arrayList.add(averagedDevice);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            GnssLog.error("sysblueprd", e);
        }
        return arrayList;
    }

    /**
     * Averages every result strictly younger than windowMs ms, but takes the device fields from the
     * oldest stored result at index 0.
     */
    public List getRecentBeacons(int windowMs) {
        // Example with windowMs 1000: results aged 0.2, 0.8 and 1.5 s with RSSI -70, -72 and -90
        // count only the first two, so (-142)/2 gives -71. A result exactly 1 s old is left out
        // because the test is strict.
        ArrayList arrayList = new ArrayList();
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        try {
            Iterator it = this.beaconResults.keySet().iterator();
            while (it.hasNext()) {
                List list = (List) this.beaconResults.get((String) it.next());
                if (list != null && list.size() > 0) {
                    int rssi = 0;
                    int count = 0;
                    // The worker thread adds to the list under its lock, so it is iterated under it.
                    synchronized (list) {
                        for (ScanResult scanResult : (List<ScanResult>) list) {
                            if (elapsedRealtimeNanos - scanResult.getTimestampNanos() < ((long) windowMs) * 1000000) {
                                rssi += scanResult.getRssi();
                                count++;
                            }
                        }
                    }
                    if (count > 0) {
                        int averageRssi = Math.round(rssi * 1.0f / count);
                        ScanResult oldest = (ScanResult) list.get(0);
                        BleDevice device = BleScanner.this.toBleDeviceWithRssi(oldest, averageRssi);
                        if (device instanceof IBeaconDevice) {
                            arrayList.add(device);
                        }
                    }
                }
            }
        } catch (Exception e) {
            GnssLog.error("sysblueprd", e);
        }
        return arrayList;
    }

  // restarts the scan when nothing was reported for 5 seconds, then reschedules itself
  public Runnable watchdog = new Runnable() {
      @Override
      public void run() {
        try {
          if (BeaconScanCallback.this.scanning) {
            // lastReportTime advances only when recordResult reports to a listener, so while no
            // report happens every run restarts the scan, including the first one, since the time
            // starts at 0.
            if (System.currentTimeMillis() - BeaconScanCallback.this.lastReportTime > 5000) {
              if (scanner != null && isReady() && hasBleFeature()) {
                // The callback is stopped before it is started again so it is not registered twice
                // with the scanner.
                scanner.stopScan(BleScanner.this.beaconCallback);
                BleScanner.this.scanner.startScan(null, new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build(), BleScanner.this.beaconCallback);
                BleScanner.this.scanning = true;
              }
            }
            // The cycle ends when stopWorkerThread nulls the handler and removes its pending
            // callbacks.
            Handler workerHandler = BeaconScanCallback.this.handler;
            if (workerHandler != null) {
              workerHandler.postDelayed(this, 10000);
            }
          }
        } catch (Exception e) {
          GnssLog.error(e);
        }
      }
    };
}
  /**
   * Returns false when the package manager lookup throws.
   */
  public boolean hasBleFeature() {
    boolean hasFeature = false;
    try {
      hasFeature =
          LocationManagerProxy.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    } catch (Exception e) {
      GnssLog.error("sysblueprd", e);
    }
    return hasFeature;
  }

    public final boolean hasLocationPermission() {
      return PermissionChecker.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Forwards every matching broadcast to dispatchIntent, which moves the work onto the
     * dispatcher.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          dispatchIntent(intent);
        }
    };

    /**
     * Reads ble_str from the indoorconfig object (default "mix"), sets up the discovery filter and
     * creates the main-looper dispatcher used by dispatchIntent.
     */
    public BleScanner() {
      this.mode = ConfigManager.getInstance()
          .getJsonObject("indoorconfig", new JSONObject())
          .optString("ble_str", "mix");
        this.filter.addAction("android.bluetooth.device.action.FOUND");
        this.filter.addAction("android.bluetooth.adapter.action.DISCOVERY_STARTED");
        this.filter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
        this.handler = ApiConfig.getHandlerFactory().create(ApiConfig.getMainLooper(), null);
    }


  /**
   * The receiverRegistered flag makes repeated registering or unregistering do nothing. If the
   * platform call throws, the error is logged and the flag is left unchanged.
   */
  private void setReceiverRegistered(boolean register) {
    try {
      if (register) {
        if (this.receiverRegistered) {
          return;
        }
        // On API 34 and later, receivers registered from a context must state their export flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
          ApiConfig.getContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
          ApiConfig.getContext().registerReceiver(receiver, filter);
        }
        receiverRegistered = true;
        return;
      }
      if (this.receiverRegistered) {
        ApiConfig.getContext().unregisterReceiver(receiver);
        receiverRegistered = false;
      }
    }catch (Exception e){
      GnssLog.error("sysblueprd", e);
    }
  }

  /**
   * On API 31 and later only BLUETOOTH_SCAN is checked; earlier versions need both BLUETOOTH and
   * BLUETOOTH_ADMIN.
   */
  public final boolean checkScanPermission() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      if (!PermissionChecker.hasPermission(Manifest.permission.BLUETOOTH_SCAN)) {
        return false;
      }
            } else {
      if (!PermissionChecker.hasPermission(Manifest.permission.BLUETOOTH)) {
        return false;
      }
      if (!PermissionChecker.hasPermission(Manifest.permission.BLUETOOTH_ADMIN)) {
        return false;
      }
        }
      return true;
    }

    /**
     * Below API 31 there is no runtime connect permission, so this is always true there.
     */
    public final boolean checkConnectReady() {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        return PermissionChecker.hasPermission(Manifest.permission.BLUETOOTH_CONNECT);
        }
      return true;
    }

    /**
     * The lock only covers posting; the work itself runs later on the dispatcher thread.
     */
    public final synchronized void dispatchIntent(final Intent intent) {
        Dispatcher dispatcher = this.handler;
        if (dispatcher != null) {
            dispatcher.post(new Runnable() {
                @Override
                public void run() {
                  try {
                    BluetoothDevice bluetoothDevice;
                    if (Objects.equals(intent.getAction(),
                        BluetoothDevice.ACTION_FOUND)
                        && (bluetoothDevice =
                        (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)) != null
                        && checkConnectReady()) {
                      int deviceType = bluetoothDevice.getType();
                      // LE-only devices are ignored here and reach the code only through the
                      // beacon scan path.
                      if (deviceType == BluetoothDevice.DEVICE_TYPE_CLASSIC
                          || deviceType == BluetoothDevice.DEVICE_TYPE_DUAL) {
                        // Defaults to 127 when the extra is missing; fillDevice stores it because
                        // it is non-zero.
                        short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) 127);
                        if (!TextUtils.isEmpty(bluetoothDevice.getAddress())) {
                          long hash = AddressHash.hash(bluetoothDevice.getAddress());
                          BleDevice device = (BleDevice) deviceCache.get(hash);
                          if (device == null) {
                            device = new BleDevice();
                        }
                          // fillDevice runs before cachedResults is refreshed, so the duplicate
                          // check compares against the previous snapshot: an address already found
                          // in an earlier broadcast gets flagged.
                          fillDevice(bluetoothDevice, device, rssi, null, null);
                          deviceCache.put(hash, device);
                          // The listener receives every cached device with code 1, not only the
                          // one just found.
                          listener.onDevicesUpdated(1, new ArrayList(deviceCache.values()));
                          cachedResults = new CopyOnWriteArrayList(deviceCache.values());
                    }
                }
                  }
                  }catch (Exception e){
                      GnssLog.error("sysblueprd", e);
                  }
                }
            });
        }
    }

    /**
     * Any Throwable, including a missing adapter, makes this return false.
     */
    @Override
    public boolean isBluetoothEnabled() {
      boolean enabled = false;
        try {
            if (this.adapter == null) {
                this.adapter = BluetoothAdapter.getDefaultAdapter();
            }
            BluetoothAdapter bleAdapter = this.adapter;
            return bleAdapter != null && bleAdapter.isEnabled();
        } catch (Throwable th) {
            return enabled;
        }
    }

    /**
     * Checks run in order: scan permission, fine location, then Bluetooth enabled. Only the two
     * permission failures are logged.
     */
    public final boolean isReady() {
      if (!checkScanPermission()) {
        GnssLog.info("sysblueprd", "no scan permission");

        return false;
            } else if (!hasLocationPermission()) {
        GnssLog.info("sysblueprd", "no loc permission");
        return false;
            } else if (!isBluetoothEnabled()) {
        return false;
            } else {
                return true;
            }
        }

    /**
     * A null scanResult ends in null, because the dereference in toBleDeviceWithRssi throws inside
     * its try.
     */
    public final BleDevice toBleDevice(ScanResult scanResult) {
      return toBleDeviceWithRssi(scanResult, scanResult == null ? 0 : scanResult.getRssi());
      }

  /**
   * Builds an IBeaconDevice when BleUtils yields record bytes and a BleDeviceBasic otherwise; any
   * exception gives null, which the callers' instanceof checks filter out.
   */
  public final BleDevice toBleDeviceWithRssi(ScanResult scanResult, int rssi) {
    try {
      ScanRecord scanRecord = scanResult.getScanRecord();
      BluetoothDevice device = scanResult.getDevice();
      byte[] record = BleUtils.getRecordBytes(scanRecord);
      BleDeviceBasic result;
      result = record == null ? new BleDeviceBasic() : new IBeaconDevice();
      fillDevice(device, result, rssi, scanResult, record);
      return result;
    } catch (Exception e) {
      GnssLog.error("sysblueprd", e);
      return null;
            }
        }


  /**
   * IBeaconDevice must be tested before BleDeviceBasic because it is assignable to it, as the
   * assignment in toBleDeviceWithRssi shows. Any other BleDevice, such as the ones from discovery,
   * takes the classic branch.
   */
  public final void fillDevice(BluetoothDevice bluetoothDevice, BleDevice bleDevice, int rssi,
      ScanResult scanResult, byte[] recordBytes) {
    if (bluetoothDevice != null && bleDevice != null) {
      try {
        // Converts nanoseconds to milliseconds on the elapsed-realtime clock, so 5,000,000,000 ns
        // becomes 5000 ms. Without a timestamp, the current elapsed realtime is used.
        if (scanResult == null || scanResult.getTimestampNanos() == 0) {
          bleDevice.timestamp = SystemClock.elapsedRealtime();
        } else {
          bleDevice.timestamp = scanResult.getTimestampNanos() / 1000000;
          }
        // An rssi of 0 means no value, so the stored rssi is kept.
        if (rssi != 0) {
          bleDevice.rssi = rssi;
    }
        bleDevice.addressHash = AddressHash.hash(bluetoothDevice.getAddress());
        if (bleDevice instanceof IBeaconDevice) {
          bleDevice.deviceType = 10;
          if (scanResult != null
              && scanResult.getScanRecord() != null && !TextUtils.isEmpty(scanResult.getScanRecord().getDeviceName())) {
            bleDevice.name = scanResult.getScanRecord().getDeviceName();
          }
          if (recordBytes != null) {
            ((IBeaconDevice) bleDevice).uuid = BleUtils.parseUuid(recordBytes);
            ((IBeaconDevice) bleDevice).major = BleUtils.parseMajor(recordBytes);
            ((IBeaconDevice) bleDevice).minor = BleUtils.parseMinor(recordBytes);
            ((IBeaconDevice) bleDevice).txPower = BleUtils.parseTxPower(recordBytes);
        }
          // Distance is computed only when both txPower and rssi lie in the range -127 to 126.
          if (isValidRssi(((IBeaconDevice) bleDevice).txPower) && isValidRssi(bleDevice.rssi)) {
            ((IBeaconDevice) bleDevice).distance = BleUtils.calculateDistance(((IBeaconDevice) bleDevice).txPower, bleDevice.rssi);
        }
        } else if (bleDevice instanceof BleDeviceBasic) {
          if (scanResult != null) {
            // Falls back to the scan result's RSSI only when no non-zero value was given.
            if (bleDevice.rssi == 0) {
              bleDevice.rssi = scanResult.getRssi();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              ((BleDeviceBasic) bleDevice).txPower = scanResult.getTxPower();
            }
            if (scanResult.getScanRecord() != null) {
              ((BleDeviceBasic) bleDevice).rawBytes =
                  scanResult.getScanRecord()
                      .getBytes();
              return;
            } else {
              return;
        }
          } else {
            return;
        }
        } else {
          // Name, type, class and connection state need BLUETOOTH before API 31 and
          // BLUETOOTH_CONNECT from API 31 on.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S || PermissionChecker.hasPermission(Manifest.permission.BLUETOOTH)) {
            if (checkConnectReady()) {
              int type = bluetoothDevice.getType();
              bleDevice.name = bluetoothDevice.getName();
              bleDevice.deviceType = type;
              BluetoothClass bluetoothClass = bluetoothDevice.getBluetoothClass();
              if (bluetoothClass != null) {
                bleDevice.majorClass = bluetoothClass.getMajorDeviceClass();
                bleDevice.deviceClass = bluetoothClass.getDeviceClass();
            }
              bleDevice.connected = isDeviceConnected(bluetoothDevice);
              // A matching address hash in the previous snapshot sets duplicate and ends filling.
              for (BleDevice cachedDevice : (List<BleDevice>) cachedResults) {
                if (bleDevice.addressHash == cachedDevice.addressHash) {
                  bleDevice.duplicate = true;
                  return;
    }
    }
    }
    }
    }
      } catch (Exception e) {
        GnssLog.error("sysblueprd", e);
        }
    }
    }

    public final boolean isValidRssi(int rssi) {
        // The range is inclusive, so the 127 default used for discovery RSSI falls outside it.
        return rssi >= -127 && rssi <= 126;
    }

    // BluetoothDevice.isConnected() is hidden, so it is called via reflection
    public final boolean isDeviceConnected(BluetoothDevice bluetoothDevice) {
        try {
            Method method = BluetoothDevice.class.getDeclaredMethod("isConnected", new Class[0]);
            if (method != null) {
                method.setAccessible(true);
                Object result = method.invoke(bluetoothDevice, new Object[0]);
                if (result instanceof Boolean) {
                    return ((Boolean) result).booleanValue();
                }
            }
        } catch (Exception e) {
          GnssLog.warnException("sysblueprd", e);
        }
        return false;
    }

    @Override
    public boolean canScan() {
        return isReady();
    }

    /**
     * windowMs is the window in milliseconds.
     */
    @Override
    public List getScanList(int windowMs) {
      // Compares against the literal "mix", so any other configured string selects
      // getRecentBeacons.
      return mode.equals("mix") ? this.beaconCallback.getLatestBeacons(windowMs) : this.beaconCallback.getRecentBeacons(windowMs);
    }

  @Override
  public boolean startIBeaconScan(IBeaconScanListener bleScanListener, RequestOptions requestOptions) {
    try {
      GnssLog.info("sysblueprd", "req ibeacon");
      // isReady runs first, so the adapter is already loaded before getBluetoothLeScanner is
      // called.
      if (!isReady() || !hasBleFeature()) {
        GnssLog.info("sysblueprd", "iBeacon not ready");
        return false;
      }
      this.ibeaconListener = bleScanListener;
      if (this.scanner == null) {
        this.scanner = this.adapter.getBluetoothLeScanner();
      }
      if (this.scanner != null) {
        // The worker is started before the scan; results that arrive before its looper is prepared
        // are dropped.
        this.beaconCallback.startWorkerThread();
        // A null filter list reports all advertisements, and low-latency mode is used.
        this.scanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), this.beaconCallback);
        this.scanning = true;

        return true;
            }
        } catch (Exception e) {
        GnssLog.error("sysblueprd", e);

        }
        return false;
    }



    @Override
    public boolean stopIBeaconScan(IBeaconScanListener bleScanListener) {
        try {
          GnssLog.info("sysblueprd", "remove ibeacon");
            // When a permission is gone or Bluetooth is off, only the worker thread is stopped and
            // false is returned.
            if (isReady() && hasBleFeature()) {
                if (this.scanner != null) {
                    this.scanner.stopScan(this.beaconCallback);
                    this.scanning = false;
                }
                this.beaconCallback.stopWorkerThread();
                // The listener is cleared only on this path, so after a failed stop it can still
                // receive reports.
                this.ibeaconListener = null;
                return true;
            }
            this.beaconCallback.stopWorkerThread();
            GnssLog.info("sysblueprd", "iBeacon not ready");
            return false;
        } catch (Exception e) {
            GnssLog.error("sysblueprd", e);
            return false;
        }
    }


    /**
     * Only stores the listener and registers the discovery receiver; requestOptions is ignored,
     * and this always returns true.
     */
    @Override
    public boolean setListener(BleScanListener bleScanListener, RequestOptions requestOptions) {
        this.listener = bleScanListener;
        setReceiverRegistered(true);
        return true;
    }


    @Override
    public boolean stop(BleScanListener bleScanListener) {
        try {
            setReceiverRegistered(false);
            return true;
        } catch (Exception e) {
          GnssLog.error("sysblueprd", e);
            return false;
        }
    }

    @Override
    public boolean hasScanPermission() {
        return checkScanPermission();
    }
    }
