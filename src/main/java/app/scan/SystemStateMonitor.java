/*
 * Watches system broadcasts and one setting, then reports each change to one SystemStateListener
 * as a bit from its event mask. startListening turns the mask into an IntentFilter for
 * stateReceiver and, for bit 0x80, a content observer on the wifi_scan_always_enabled global
 * setting. Both sources pass internal ids to dispatchEvent, which coalesces each id through a 1 s
 * delayed message on a lazily made worker-thread handler. That handler maps the id to its bit and
 * calls onStateChanged. Shutdown skips this path. The other methods answer one-off permission,
 * screen, location, airplane and metering queries.
 */
package app.scan;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONObject;

import U4.EventHandler;
import U4.MessageCallback;
import U4.RequestOptions;
import api.ApiConfig;
import log.GnssLog;
import v4.PermissionChecker;
import v4.LocationManagerProxy;

public class SystemStateMonitor implements m5.SystemStateSource {
    public ContentObserver scanAlwaysObserver;
    public BroadcastReceiver stateReceiver;
    /**
     * These flags track what is registered, so startListening and stopListening unregister only
     * those.
     */
    public boolean receiverRegistered;
    public boolean observerRegistered;
    /**
     * Created by the first dispatchEvent call, not by the constructor.
     */
    public EventHandler eventHandler;
    /**
     * Set by startListening and kept by stopListening. The receiver drops broadcasts while it is
     * null.
     */
    public m5.SystemStateListener listener;
    public final String tag = "systemphnprd";

    public SystemStateMonitor() {
        this.receiverRegistered = false;
        this.observerRegistered = false;
        // The Handler uses the worker thread's Looper when one exists, else the main Looper. Every
        // change, whatever selfChange says, becomes id 7, which is reported as bit 128.
        this.scanAlwaysObserver = new ContentObserver(new Handler(ApiConfig.getWorkerThread() != null ? ApiConfig.getWorkerThread().getLooper() : Looper.getMainLooper())) {
            @Override
            public void onChange(final boolean selfChange) {
                SystemStateMonitor.this.dispatchEvent(7, null);
            }
        };
        this.stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                if (intent == null || SystemStateMonitor.this.listener == null) {
                    return;
                }
                // Internal ids 1 to 8 used here are translated to mask bits in
                // createEventHandler.
                if ("android.location.PROVIDERS_CHANGED".equals(intent.getAction()) || "android.location.MODE_CHANGED".equals(intent.getAction())) {
                    SystemStateMonitor.this.dispatchEvent(1, null);
                }
                else if ("android.intent.action.AIRPLANE_MODE".equals(intent.getAction())) {
                    SystemStateMonitor.this.dispatchEvent(2, null);
                }
                else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                    SystemStateMonitor.this.dispatchEvent(3, null);
                }
                else if ("android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction()) || "android.net.wifi.action.REQUEST_SCAN_ALWAYS_AVAILABLE".equals(intent.getAction())) {
                    SystemStateMonitor.this.dispatchEvent(4, null);
                }
                else if ("android.net.wifi.STATE_CHANGE".equals(intent.getAction())) {
                    SystemStateMonitor.this.dispatchEvent(5, null);
                }
                else if ("android.intent.action.SCREEN_ON".equals(intent.getAction()) || "android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                    SystemStateMonitor.this.dispatchEvent(6, null);
                }
                else if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(intent.getAction())) {
                    // only the ON and OFF states are reported
                    final int bluetoothState = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0);
                    // A missing extra reads as 0, which matches neither state, so it is dropped
                    // like the TURNING states.
                    if (bluetoothState == BluetoothAdapter.STATE_ON || bluetoothState == BluetoothAdapter.STATE_OFF) {
                        SystemStateMonitor.this.dispatchEvent(8, null);
                    }
                }
                else if ("android.intent.action.ACTION_SHUTDOWN".equals(intent.getAction())) {
                    // Reported at once on the receiver's thread, with no internal id and no 1 s
                    // delay.
                    SystemStateMonitor.this.listener.onStateChanged(64L, null);
                }
            }
        };
    }

    /**
     * Errors are only logged. unregisterReceiver throws IllegalArgumentException for a receiver
     * that is not registered.
     */
    private void unregisterStateReceiver() {
        try {
            ApiConfig.getContext().unregisterReceiver(this.stateReceiver);
        }
        catch (Exception e) {
            GnssLog.error("systemphnprd", "", e);
        }
    }

    private void unregisterScanObserver() {
        try {
            ApiConfig.getContext().getContentResolver().unregisterContentObserver(this.scanAlwaysObserver);
        }
        catch (Exception e) {
            GnssLog.error("systemphnprd", "", e);
        }
    }

    @Override
    public boolean hasLocationPermission() {
        return PermissionChecker.hasPermission("android.permission.ACCESS_FINE_LOCATION") || PermissionChecker.hasPermission("android.permission.ACCESS_COARSE_LOCATION");
    }

    @Override
    public boolean hasFineLocationPermission() {
        return PermissionChecker.hasPermission("android.permission.ACCESS_FINE_LOCATION");
    }

    @Override
    public boolean hasCoarseLocationPermission() {
        return PermissionChecker.hasPermission("android.permission.ACCESS_COARSE_LOCATION");
    }

    @Override
    public boolean hasPhoneStatePermission() {
        return PermissionChecker.hasPermission("android.permission.READ_PHONE_STATE");
    }

    @Override
    public boolean hasStoragePermission() {
        return PermissionChecker.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @Override
    public boolean isScreenInteractive() {
        return LocationManagerProxy.getPowerManager().isInteractive();
    }

    @Override
    public boolean isLocationEnabled2() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return LocationManagerProxy.getLocationManager().isLocationEnabled();
            }
            if (Settings.Secure.getInt(ApiConfig.getContext().getContentResolver(), "location_mode", 0) == 0) {
                return false;
            }
            return LocationManagerProxy.getLocationManager().isProviderEnabled("gps") || LocationManagerProxy.getLocationManager().isProviderEnabled("network");
        }
        catch (Exception e) {
            GnssLog.logException(e);
            return false;
        }
    }

    private boolean hasApproximateLocationOnly() {
        // True only from Android S when coarse location is granted and fine is not.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !PermissionChecker.hasPermission("android.permission.ACCESS_FINE_LOCATION") && PermissionChecker.hasPermission("android.permission.ACCESS_COARSE_LOCATION");
    }

    @Override
    public boolean isLocationDim() {
        // Uses the first ROM-specific check RomDetector reports, in the order primary, secondary,
        // tertiary. Failing those, the fallback is asked only if it reports support.
        // Approximate-only permission also counts as dim.
        final boolean dim = q5.RomDetector.hasPrimaryDimApi() ? w4.PrimaryDimApi.isLocationDim()
                : (q5.RomDetector.hasSecondaryDimApi() ? w4.SecondaryDimApi.isLocationDim()
                : (q5.RomDetector.hasTertiaryDimApi() ? w4.TertiaryDimApi.isLocationDim()
                : (w4.FallbackDimApi.isSupported() && w4.FallbackDimApi.isLocationDim())));
        return dim || this.hasApproximateLocationOnly();
    }

    @Override
    public boolean isAirplaneModeOn() {
        final ContentResolver contentResolver = ApiConfig.getContext().getContentResolver();
        try {
            // Any non-zero value means on. A missing setting or any thrown error gives false.
            return Settings.Global.getInt(contentResolver, "airplane_mode_on", 0) != 0;
        }
        catch (SecurityException ex) {
            GnssLog.error("systemphnprd", "", ex);
            return false;
        }
        catch (Throwable t) {
            GnssLog.error("systemphnprd", "", t);
            return false;
        }
    }

    @Override
    public boolean isActiveNetworkMetered2() {
        // Not wrapped in a try, so a ConnectivityManager failure reaches the caller.
        return LocationManagerProxy.getConnectivityManager().isActiveNetworkMetered();
    }

    @Override
    public int getCellType() {
        return -1;
    }

    @Override
    public boolean startListening(final m5.SystemStateListener listener, final RequestOptions options) {
        this.listener = listener;
        final long eventMask = listener.getEventMask();
        final IntentFilter intentFilter = new IntentFilter();
        if ((eventMask & 0x1L) == 0x1L) {
            intentFilter.addAction("android.location.PROVIDERS_CHANGED");
            intentFilter.addAction("android.location.MODE_CHANGED");
        }
        if ((eventMask & 0x2L) == 0x2L) {
            intentFilter.addAction("android.intent.action.AIRPLANE_MODE");
        }
        if ((eventMask & 0x4L) == 0x4L) {
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        }
        if ((eventMask & 0x8L) == 0x8L) {
            intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            intentFilter.addAction("android.net.wifi.action.REQUEST_SCAN_ALWAYS_AVAILABLE");
        }
        if ((eventMask & 0x10L) == 0x10L) {
            intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        }
        if ((eventMask & 0x20L) == 0x20L) {
            intentFilter.addAction("android.intent.action.SCREEN_OFF");
            intentFilter.addAction("android.intent.action.SCREEN_ON");
        }
        if ((eventMask & 0x40L) == 0x40L) {
            intentFilter.addAction("android.intent.action.ACTION_SHUTDOWN");
        }
        if ((eventMask & 0x100L) == 0x100L) {
            intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        }
        boolean registered = false;
        // Earlier registrations are removed first, so a repeat call replaces the subscription
        // instead of adding to it.
        if (this.receiverRegistered) {
            this.unregisterStateReceiver();
        }
        if (this.observerRegistered) {
            this.unregisterScanObserver();
        }
        if ((eventMask & 0x80L) == 0x80L) {
            try {
                final ContentResolver contentResolver = ApiConfig.getContext().getContentResolver();
                // Watches the single Uri only, since descendants are off. A failure is only
                // logged.
                contentResolver.registerContentObserver(Settings.Global.getUriFor("wifi_scan_always_enabled"), false, this.scanAlwaysObserver);
                this.observerRegistered = (registered = true);
            }
            catch (Exception ex) {
                GnssLog.error("systemphnprd", "", ex);
            }
        }
        // An empty filter, as with mask 0x80 alone, skips the receiver.
        if (intentFilter.countActions() > 0) {
            try {
                // From API 34 the receiver gets an explicit RECEIVER_EXPORTED flag, so broadcasts
                // from other apps as well as the system can reach it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    ApiConfig.getContext().registerReceiver(this.stateReceiver, intentFilter, Context.RECEIVER_EXPORTED);
                }
                else {
                    ApiConfig.getContext().registerReceiver(this.stateReceiver, intentFilter);
                }
                this.receiverRegistered = true;
                registered = true;
            }
            catch (Exception ex2) {
                GnssLog.error("systemphnprd", "", ex2);
            }
        }
        return registered;
    }

    @Override
    public boolean stopListening(final m5.SystemStateListener stateListener) {
        // Both the receiver and the content observer are removed.
        if (this.receiverRegistered) {
            this.unregisterStateReceiver();
            this.receiverRegistered = false;
        }
        if (this.observerRegistered) {
            this.unregisterScanObserver();
            this.observerRegistered = false;
        }
        return true;
    }

    /**
     * Ids 1 to 8 become bits 1, 2, 4, 8, 16, 32, 128 and 256, skipping 64, which shutdown sends
     * directly. A connectivity broadcast, id 3, therefore arrives as bit 4. Other ids are ignored,
     * and json is set only for a JSONObject payload.
     */
    private void createEventHandler() {
        this.eventHandler = ApiConfig.getHandlerManager().createHandler(ApiConfig.getWorkerThread(), new MessageCallback() {
            @Override
            public void handleMessage(final int what, int arg1, final int arg2, final Object obj) {
                GnssLog.debug("systemphnprd", "phone state changed:" + what);
                JSONObject json = null;
                if (obj instanceof JSONObject) {
                    json = (JSONObject)obj;
                }
                // map internal event ids to the listener's event mask bits
                switch (what) {
                    case 1: {
                        SystemStateMonitor.this.listener.onStateChanged(1L, json);
                        break;
                    }
                    case 2: {
                        SystemStateMonitor.this.listener.onStateChanged(2L, json);
                        break;
                    }
                    case 3: {
                        SystemStateMonitor.this.listener.onStateChanged(4L, json);
                        break;
                    }
                    case 4: {
                        SystemStateMonitor.this.listener.onStateChanged(8L, json);
                        break;
                    }
                    case 5: {
                        SystemStateMonitor.this.listener.onStateChanged(16L, json);
                        break;
                    }
                    case 6: {
                        SystemStateMonitor.this.listener.onStateChanged(32L, json);
                        break;
                    }
                    case 7: {
                        SystemStateMonitor.this.listener.onStateChanged(128L, json);
                        break;
                    }
                    case 8: {
                        SystemStateMonitor.this.listener.onStateChanged(256L, json);
                        break;
                    }
                }
            }
        });
    }

    /**
     * A double-checked null test under a lock on the class builds a single handler, even when
     * first events come from different threads.
     */
    public final void dispatchEvent(final int event, final Object payload) {
        if (this.eventHandler == null) {
            synchronized (SystemStateMonitor.class) {
                if (this.eventHandler == null) {
                    this.createEventHandler();
                }
            }
        }
        // drop a pending event of the same kind and deliver this one after 1 s
        this.eventHandler.removeMessages(event);
        // Connectivity broadcasts at 0, 0.4 and 0.8 s leave one message, delivered as bit 4 about
        // 1.8 s after the first. Different ids never cancel each other.
        this.eventHandler.sendMessageDelayed(event, 0, 0, payload, 1000L);
    }
}
