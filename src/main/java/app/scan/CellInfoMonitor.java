/*
 * Turns telephony data into cell lists for a LocationListener. There are three ways in: the Q+
 * one-shot request that isActive sends to cellInfoCallback, the PhoneStateCallback events that
 * attach subscribes, and polling through getItems. Each builds its list with mergeCellSources,
 * which joins a CellInfo list and a legacy CellLocation and tags entries with the operator from
 * getTag. Signal readings are cached in signalStrength and also feed later legacy-location merges.
 * getState and getMaxCount reduce connectivity and network type to small codes.
 */
package app.scan;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.callback.LocationListener;
import app.callback.LocationSource;
import U4.RequestOptions;
import W4.CellDataRecorder;
import log.GnssLog;
import v4.CellUtils;
import v4.PermissionChecker;
import v4.LocationManagerProxy;
import v4.TaskExecutors;
import config.ConfigManager;
import q5.ExecutorHolder;
import api.ApiConfig;

/**
 * Feeds cell lists and signal readings from TelephonyManager to one attached LocationListener.
 * Both cell update paths share one 500 ms throttle through lastUpdateTime.
 */
public class CellInfoMonitor implements LocationSource {
    public TelephonyManager telephonyManager;
    public ConnectivityManager connectivityManager;
    /**
     * Clock time of the last update either callback accepted. It starts at 0, so the first update
     * is throttled only if the clock reads under 500.
     */
    public long lastUpdateTime;
    /**
     * Built only on Android Q and later. It stays null below that, where isActive never passes it.
     */
    public TelephonyManager.CellInfoCallback cellInfoCallback;
    public PhoneStateListener phoneStateListener;
    /**
     * Latest reading from onSignalStrengthsChanged, or null before the first one. mergeCellSources
     * hands it over when converting a legacy CellLocation.
     */
    public SignalStrength signalStrength;
    /**
     * When true, getCellLocation drops the legacy location once the CellInfo list holds a
     * registered cell. It is read from config key sys_priorityNewApi at construction and defaults
     * to false.
     */
    public boolean priorityNewApi;
    /**
     * Set by attach and never cleared by detach, so every delivery checks it for null.
     */
    public LocationListener listener;

    public CellInfoMonitor() {
        this.lastUpdateTime = 0L;
        this.priorityNewApi = false;
        this.telephonyManager = LocationManagerProxy.getTelephonyManager();
        this.connectivityManager = LocationManagerProxy.getConnectivityManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.cellInfoCallback = new TelephonyManager.CellInfoCallback() {
                public void onCellInfo(List<CellInfo> cells) {
                    // ignore updates arriving within 500 ms of the previous one
                    if (ApiConfig.getClock().now() - CellInfoMonitor.this.lastUpdateTime < 500L) {
                        return;
                    }
                    CellInfoMonitor.this.lastUpdateTime = ApiConfig.getClock().now();
                    // This runs on ExecutorHolder.executor, which isActive supplies, and merges
                    // inline instead of moving to a background task.
                    CellLocation cellLocation = CellInfoMonitor.this.getCellLocation(cells);
                    List cellList = CellInfoMonitor.this.mergeCellSources(cells, cellLocation);
                    // An empty result or no listener drops the update unrecorded, even though the
                    // throttle time has already moved.
                    if (cellList != null && cellList.size() > 0 && CellInfoMonitor.this.listener != null) {
                        CellInfoMonitor.this.listener.onLocations(cellList);
                        CellDataRecorder.record(2L, cellList);
                    }
                }
            };
        }
        // With no current handler, the PhoneStateCallback is built later inside a runnable on a
        // worker-thread handler. Until then phoneStateListener is null and attach returns false.
        // PhoneStateListener binds its callbacks to the Looper of the thread that constructs it.
        if (ApiConfig.getHandlerManager().getCurrentHandler() == null) {
            ApiConfig.getHandlerManager().createHandler(ApiConfig.getWorkerThread(), null).post(new Runnable() {
                public void run() {
                    phoneStateListener = new PhoneStateCallback();
                }
            });
        }
        else {
            phoneStateListener = new PhoneStateCallback();
        }
        this.priorityNewApi = ConfigManager.getInstance().getBoolean("sys_priorityNewApi", this.priorityNewApi);
    }

    @Override
    public boolean attach(LocationListener listener, RequestOptions options) {
        if (!PermissionChecker.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            GnssLog.warn("syscellprd", "addCellStatusListener: no loc permission");
            return false;
        }
        this.listener = listener;
        try {
            // PhoneStateListener event mask; cell info updates are left out without READ_PHONE_STATE
            int eventMask = 1360;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !PermissionChecker.hasPermission("android.permission.READ_PHONE_STATE")) {
                // 336 is 1360 with only the 1024 bit cleared. Below Android S the full mask is
                // used whatever the permission.
                eventMask = 336;
                GnssLog.warn("syscellprd", "no phone state");
            }
            if (this.phoneStateListener != null) {
                this.telephonyManager.listen(this.phoneStateListener, eventMask);
                return true;
            }
        }
        catch (Exception e) {
            GnssLog.error("syscellprd", "", e);
        }
        return false;
    }

    @Override
    public boolean detach(LocationListener listener) {
        if (!PermissionChecker.hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
            GnssLog.warn("syscellprd", "removeCellStatusListener: no loc permission");
            return false;
        }
        try {
            if (this.phoneStateListener != null) {
                this.telephonyManager.listen(this.phoneStateListener, 0);
            }
        }
        catch (Exception e) {
            GnssLog.error("syscellprd", "", e);
        }
        return true;
    }

    @Override
    public boolean isActive() {

        if (!PermissionChecker.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            GnssLog.warn("syscellprd", "requestCellUpdate: no loc permission");
            return false;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                this.telephonyManager.requestCellInfoUpdate(ExecutorHolder.executor, this.cellInfoCallback);
                return true;
            }
        }
        catch (Exception e) {
            GnssLog.error("syscellprd", "", e);
        }
        return false;
    }

    @Override
    public int getCount() {
        try {
            return this.telephonyManager.getNetworkType();
        }
        catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getMaxCount() {
        int state = this.getState();
        if (state == 2) {
            return 20;
        }
        if (state == 1) {
            int networkType = 0;
            try {
                networkType = this.getCount();
            }
            catch (Exception e) {
                GnssLog.error("syscellprd", "", e);
                return 10;
            }
            switch (networkType) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                case 16: {
                    return 12;
                }
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                case 17: {
                    return 13;
                }
                case 13:
                case 18:
                case 19: {
                    return 14;
                }
                case 20: {
                    return 15;
                }
                default: {
                    return 17;
                }
            }
        }
        return 10;
    }

    @Override
    public String getTag() {
        try {
            return this.telephonyManager.getNetworkOperator();
        }
        catch (Throwable throwable) {
            GnssLog.logThrowable("syscellprd", throwable);
            return "";
        }
    }

    @Override
    public int getState() {
        try {
            // Wi-Fi gives 2 and mobile 1. No active network, any other type, or an error yields 0.
            NetworkInfo activeNetworkInfo = this.connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return 2;
                }
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return 1;
                }
            }
        }
        catch (Exception e) {
            GnssLog.error("syscellprd", "", e);
        }
        return 0;
    }

    /**
     * Returns null without fine location, on an exception, or when priorityNewApi is set and any
     * non-null entry is registered, so the merge then uses the CellInfo list alone. Otherwise,
     * even for a null or empty list, the legacy location is queried.
     */
    public final CellLocation getCellLocation(List<CellInfo> cells) {
        if (!PermissionChecker.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            GnssLog.warn("syscellprd", "getCellLocation: no loc permission");
            return null;
        }
        try {
            if (this.priorityNewApi && cells != null && cells.size() > 0) {
                for (CellInfo ci : cells) {
                    if (ci != null && ci.isRegistered()) {
                        return null;
                    }
                }
            }
            return this.telephonyManager.getCellLocation();
        }
        catch (Exception e) {
            GnssLog.error("syscellprd", "", e);
            return null;
        }
    }

    @Override
    public List getItems() { 
		if (!PermissionChecker.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            GnssLog.warn("syscellprd", "getCellList: no loc permission");
            return new ArrayList();
        }
        List result = null;
        try {
            List allCellInfo = this.telephonyManager.getAllCellInfo();
            result = this.mergeCellSources(allCellInfo, this.getCellLocation(allCellInfo));
        }
        catch (SecurityException e) {
            GnssLog.error("syscellprd", "", e);
        }
        catch (Exception e2) {
            GnssLog.error("syscellprd", "", e2);
        }
        return result;
    }
   

	/**
	 * Entries from cellInfos come first, then those from the legacy location. A null input is
	 * skipped, so two nulls give an empty list, never null.
	 */
	public final List mergeCellSources(List<CellInfo> cellInfos, CellLocation gsmLocation) {
		ArrayList result = new ArrayList<>();
		if (cellInfos != null) {
			List cellList = CellUtils.fromCellInfos(cellInfos, this.getTag());
			if (cellList != null) result.addAll(cellList);
		}
		if (gsmLocation != null) {
			List cellList = CellUtils.fromCellLocation(gsmLocation, signalStrength, this.getTag());
			if (cellList != null) result.addAll(cellList);
		}
		return result;
	}

    /**
     * The two cell callbacks check and advance the shared throttle on the delivery thread, then
     * hand the telephony query and delivery to TaskExecutors.background(). The data-connection and
     * signal callbacks deliver directly.
     */
    public class PhoneStateCallback extends PhoneStateListener {
        @Override
        public void onCellInfoChanged(final List<CellInfo> cellInfos) {
            if (ApiConfig.getClock().now() - CellInfoMonitor.this.lastUpdateTime < 500L) {
                return;
            }
            CellInfoMonitor.this.lastUpdateTime = ApiConfig.getClock().now();
            TaskExecutors.background().execute(new Runnable() {
                public void run() {
                    CellLocation cellLocation = CellInfoMonitor.this.getCellLocation(cellInfos);
                    List cellList = CellInfoMonitor.this.mergeCellSources(cellInfos, cellLocation);
                    if (cellList != null && cellList.size() > 0 && CellInfoMonitor.this.listener != null) {
                        CellInfoMonitor.this.listener.onLocations(cellList);
                        CellDataRecorder.record(2L, cellList);
                    }
                }
            });
        }

        @Override
        public void onCellLocationChanged(final CellLocation location) {
            if (ApiConfig.getClock().now() - CellInfoMonitor.this.lastUpdateTime < 500L) {
                return;
            }
            CellInfoMonitor.this.lastUpdateTime = ApiConfig.getClock().now();
            TaskExecutors.background().execute(new Runnable() {
                public void run() {
                    // If getAllCellInfo throws, the list comes from the location alone.
                    List cellInfos = null;
                    try {
                        cellInfos = CellInfoMonitor.this.telephonyManager.getAllCellInfo();
                    }
                    catch (SecurityException e2) {
                        GnssLog.error("syscellprd", "", e2);
                    }
                    catch (Exception e) {
                        GnssLog.error("syscellprd", "", e);
                    }
                    List cellList = CellInfoMonitor.this.mergeCellSources(cellInfos, location);
                    if (cellList != null && cellList.size() > 0 && CellInfoMonitor.this.listener != null) {
                        CellInfoMonitor.this.listener.onLocations(cellList);
                        CellDataRecorder.record(2L, cellList);
                    }
                }
            });
        }

        @Override
        public void onDataConnectionStateChanged(int state) {
            if (CellInfoMonitor.this.listener != null) {
                CellInfoMonitor.this.listener.onClear();
            }
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			// Cached before the listener check, so merges use it even with no listener. A null
			// reading also overwrites the cache.
			CellInfoMonitor.this.signalStrength = signalStrength;
            if (signalStrength != null) {
                try {
                    if (CellInfoMonitor.this.listener == null) {
                        return;
                    }
                    int gsmSignalStrength = CellUtils.convertGsmSignal(signalStrength.getGsmSignalStrength());
                    int cdmaDbm = signalStrength.getCdmaDbm();
                    // 99 is sent as is from Q onward, and also when the reflective call fails.
                    int lteDbm = 99;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        // hidden API, only read through reflection on older releases
                        try {
                            Method method = SignalStrength.class.getDeclaredMethod("getLteDbm", new Class[0]);
                            lteDbm = (int)method.invoke(signalStrength, new Object[0]);
                        }
                        catch (Exception e) {
                            GnssLog.logException(e);
                        }
                    }
                    CellInfoMonitor.this.listener.onSignal(gsmSignalStrength, cdmaDbm, lteDbm);
                }
                catch (Exception ex) {
                    GnssLog.logException(ex);
                }
            }
        }
    }
}
