/*
 * Bridges Android's LocationManager GNSS callbacks to the GnssDataSource interface. The
 * constructor builds one platform listener of each kind, and each request or register method
 * stores the consumer callback in a field and then registers the matching platform listener with
 * the location manager. Platform events flow back through those listeners, which convert Location,
 * GnssStatus, GnssMeasurementsEvent and GnssNavigationMessage objects into the app's own types.
 * They then forward them to whichever consumer callback is currently stored, and also pass GPS
 * fixes, measurements and satellite status to DataRecorder. Device-specific accuracy features are
 * enabled by posting work to a handler at construction and again on postCompatWork, and restart
 * depends on removeGpsUpdates clearing gpsListener and on the measurementsActive flag.
 */
package app.scan;

import android.Manifest;
import android.location.GnssClock;
import android.location.GnssMeasurement;
import android.location.GnssMeasurementRequest;
import android.location.GnssMeasurementsEvent;
import android.location.GnssNavigationMessage;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.bean.location.AmapLocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import k5.GnssDataSource;
import k5.LocationCallback;
import k5.MeasurementListener;
import k5.NavMessageListener;
import k5.NmeaListener;
import k5.SatelliteStatusListener;
import U4.RequestOptions;
import C4.NavMessageData;
import C4.SatelliteData;
import log.GnssLog;
import metrics.MetricsReporter;
import q5.RomUtils;
import util.StringUtils;
import v4.LocationChecker;
import v4.LocationManagerProxy;
import v4.LooperUtils;
import v4.PermissionChecker;
import api.ApiConfig;
import config.ConfigManager;
import w4.AccuracyOverrideRom;
import w4.ExtrasAccuracyRom;
import w4.SourceTypeRom;
import w4.StandaloneRom;
import W4.DataRecorder;
import y4.SceneState;

/**
 * 系统GNSS数据提供者
 */
public class SystemGnssProvider implements GnssDataSource {
    /**
     * Consumer callbacks supplied through the request and register methods. Each platform listener
     * checks its matching field for null on every event, so a null field makes that stream a no-op
     * without unregistering anything.
     */
    public LocationCallback gpsListener;
    public SatelliteStatusListener statusListener;
    public MeasurementListener measurementListener;
    public LocationCallback passiveListener;
    public NmeaListener nmeaListener;
    public NavMessageListener navListener;
    /**
     * Platform-side listeners are created once in the constructor and reused, so the same instance
     * given to a request or register call is later given to removeUpdates or the matching
     * unregister call, which the location manager needs in order to match the registration.
     */
    public LocationListener gpsLocationListener;
    public LocationListener passiveLocationListener;
    /**
     * Bound to the looper resolved from the default API options. The ROM enable tasks run on it,
     * and NMEA, navigation-message and non-full-tracking measurement callbacks are delivered on
     * it.
     */
    public Handler handler;
    public OnNmeaMessageListener nmeaMessageListener;
    public GnssStatus.Callback gnssStatusCallback;
    public GnssMeasurementsEvent.Callback measurementsCallback;
    public GnssNavigationMessage.Callback navMessageCallback;
    /**
     * Set by registerMeasurements and cleared by unregisterMeasurements; restart reads it to
     * decide whether measurements must be registered again.
     */
    public boolean measurementsActive;
    /**
     * Becomes true only after a GPS request succeeds and false after a successful removal;
     * isGpsRequesting reports it.
     */
    public boolean gpsActive = false;
    /**
     * Read from config "locExtras", where the default 1 means true; it decides whether
     * toAmapLocation lists the keys of the fix's extras bundle.
     */
    public boolean extrasEnabled = true;
    /**
     * In seconds, read from config "timeAlign" with the field's own default 0 as fallback, and 0
     * leaves fix times unaligned in toAmapLocation.
     */
    public long timeAlignThreshold;
    /**
     * A '#'-delimited scene filter from config "sysrecscene". When it is empty, GPS fixes go to
     * the throttled debug log instead of the detailed per-fix report.
     */
    public String sceneName;

    public SystemGnssProvider() {
        timeAlignThreshold = ConfigManager.getInstance().getLong("timeAlign", timeAlignThreshold);
        sceneName = ConfigManager.getInstance().getString("sysrecscene", "");
        extrasEnabled = ConfigManager.getInstance().getInt("locExtras", 1) == 1;
        // The handler must exist before the ROM branches below, because they post to it.
        handler = new Handler(LooperUtils.getLooper(LooperUtils.resolveThread(ApiConfig.getDefaultOptions())));
        // Only the first ROM variant whose check and canEnable both pass is enabled, and the rest
        // of the chain is skipped. The enable call is posted, so it runs from the handler's
        // message queue after the constructor returns, not inline.
        if (RomUtils.isAccuracyOverrideRom() && AccuracyOverrideRom.canEnable()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AccuracyOverrideRom.enable();
                }
            });
        } else if (RomUtils.isExtrasAccuracyRom() && ExtrasAccuracyRom.canEnable()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ExtrasAccuracyRom.enable();
                }
            });
        } else if (RomUtils.isSourceTypeRom() && SourceTypeRom.canEnable()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SourceTypeRom.enable();
                }
            });
        } else if (StandaloneRom.isCurrentRom() && StandaloneRom.canEnable()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    StandaloneRom.enable();
                }
            });
        }
        // Handles fixes from the GPS provider request: it converts each fix, forwards it to
        // gpsListener, records it, and writes either a scene report or a throttled debug line.
        gpsLocationListener = new LocationListener() {
            // One builder is reused across fixes and reset before each report. lastLogTime holds
            // the elapsed realtime of the last debug line; it starts at 0, so the first fix is
            // logged.
            private StringBuilder logBuilder = new StringBuilder();
            private long lastLogTime = 0;

            @Override
            public void onLocationChanged(Location location) {
                // Fixes from any other provider are ignored entirely, including the counters.
                if (location != null && LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                    // SceneState's mode chooses between two counter ids. The second counter is
                    // incremented only when extra reporting is enabled.
                    MetricsReporter.increment(SceneState.isAlternateMode() ? 102211 : 102206);
                    if (SceneState.isExtraReportEnabled()) {
                        MetricsReporter.increment(SceneState.isAlternateMode() ? 102311 : 102306);
                    }
                    AmapLocation amapLocation = null;
                    // Conversion happens only when a consumer is registered. Otherwise
                    // amapLocation stays null, and the three converted fields are left out of the
                    // scene report below.
                    if (gpsListener != null) {
                        amapLocation = toAmapLocation(location);
                        gpsListener.onLocationChanged(amapLocation);
                        DataRecorder.record(1L, amapLocation);
                    }
                    if (!StringUtils.isEmpty(sceneName)) {
                        // "#" matches every scene; otherwise the scene id must appear wrapped in
                        // '#'. For example, "#3#17#" matches scenes 3 and 17, but "#13#" does not
                        // match scene 3 because "#3#" is not a substring of it.
                        if (sceneName.equals("#")
                                || sceneName.contains("#" + SceneState.getSceneId() + "#")) {
                            // Builds one '#'-separated record from elapsed realtime, wall-clock
                            // time, fix time, longitude and latitude scaled by 1E6 and truncated
                            // to int (116.3971289 becomes 116397128), accuracy, speed and bearing.
                            // E, D and the satellite count extra follow only when a converted
                            // location exists.
                            logBuilder.setLength(0);
                            logBuilder.append(SystemClock.elapsedRealtime()).append("#");
                            logBuilder.append(System.currentTimeMillis()).append("#");
                            logBuilder.append(location.getTime()).append("#");
                            logBuilder.append((int) (location.getLongitude() * 1E6)).append("#");
                            logBuilder.append((int) (location.getLatitude() * 1E6)).append("#");
                            logBuilder.append(location.getAccuracy()).append("#");
                            logBuilder.append(location.getSpeed()).append("#");
                            logBuilder.append(location.getBearing()).append("#");
                            if (amapLocation != null) {
                                logBuilder.append(amapLocation.E()).append("#");
                                logBuilder.append(amapLocation.D()).append("#");
                                logBuilder.append(amapLocation.o("satelliteCount")).append("#");
                            }
                            // When sceneName is set but does not match the current scene, neither
                            // this report nor the debug line below is written for the fix.
                            MetricsReporter.report(110169, logBuilder.toString().getBytes());
                        }
                    } else {
                        // Limits the debug log to one line per 10 s of elapsed realtime. At one
                        // fix per second, about one fix in ten is logged.
                        if (SystemClock.elapsedRealtime() - lastLogTime >= 10 * 1000) {
                            GnssLog.info("sysgnssprd", "rec gps:" + location.getLatitude()
                                    + "," + location.getLongitude() + "," + location.getTime());
                            lastLogTime = SystemClock.elapsedRealtime();
                        }
                    }
                    // Runs for every GPS fix, whatever the scene filter decided above.
                    MetricsReporter.reportThrottled(110122, null, 20000);
                }
            }

            // Status and provider enable or disable events are forwarded without the GPS-provider
            // filter that location fixes get.
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                if (gpsListener != null) {
                    gpsListener.onStatusChanged(provider, status);
                }
            }

            @Override
            public void onProviderEnabled(String provider) {
                if (gpsListener != null) {
                    gpsListener.onProviderEnabled(provider);
                }
            }

            @Override
            public void onProviderDisabled(String provider) {
                if (gpsListener != null) {
                    gpsListener.onProviderDisabled(provider);
                }
            }
        };
        // The passive listener sees fixes produced for any requester. It keeps only those whose
        // provider is GPS and hands them to passiveListener, without counters or recording.
        passiveLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location != null && LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                    if (passiveListener != null) {
                        AmapLocation amapLocation = toAmapLocation(location);
                        if (amapLocation != null) {
                            passiveListener.onLocationChanged(amapLocation);
                        }
                    }
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                if (passiveListener != null) {
                    passiveListener.onStatusChanged(provider, status);
                }
            }

            @Override
            public void onProviderEnabled(String provider) {
                if (passiveListener != null) {
                    passiveListener.onProviderEnabled(provider);
                }
            }

            @Override
            public void onProviderDisabled(String provider) {
                if (passiveListener != null) {
                    passiveListener.onProviderDisabled(provider);
                }
            }
        };
        // Status events go through the notify helpers, so the null check on statusListener happens
        // when each event arrives.
        gnssStatusCallback = new GnssStatus.Callback() {
            @Override
            public void onStarted() {
                notifyStarted();
            }

            @Override
            public void onStopped() {
                notifyStopped();
            }

            @Override
            public void onFirstFix(int ttffMillis) {
                notifyFirstFix(ttffMillis);
            }

            @Override
            public void onSatelliteStatusChanged(GnssStatus status) {
                notifySatellites(status);
            }
        };
        nmeaMessageListener = new OnNmeaMessageListener() {
            @Override
            public void onNmeaMessage(String nmea, long timestamp) {
                // Swaps the argument order to (timestamp, sentence) to match NmeaListener.
                notifyNmea(timestamp, nmea);
            }
        };
        measurementsCallback = new GnssMeasurementsEvent.Callback() {
            @Override
            public void onGnssMeasurementsReceived(GnssMeasurementsEvent event) {
                // A missing listener returns before any conversion, so no conversion or recording
                // happens while nobody consumes measurements.
                if (event == null || measurementListener == null) {
                    return;
                }
                // The converted list and clock are forwarded first and then passed to
                // DataRecorder, so both receive the same objects.
                List measurements = toMeasurementList(event.getMeasurements());
                AmapGnssClock clock = toAmapClock(event.getClock());
                measurementListener.onMeasurementsReceived(measurements, clock);
                DataRecorder.record(8L, clock, measurements);
            }

            @Override
            public void onStatusChanged(int status) {
                if (measurementListener != null) {
                    measurementListener.onStatusChanged(status);
                }
            }
        };
        navMessageCallback = new GnssNavigationMessage.Callback() {
            @Override
            public void onGnssNavigationMessageReceived(GnssNavigationMessage event) {
                if (event == null || navListener == null) {
                    return;
                }
                // Navigation messages are converted and forwarded but not recorded.
                navListener.onNavMessageReceived(toNavMessage(event));
            }

            @Override
            public void onStatusChanged(int status) {
                if (navListener != null) {
                    navListener.onStatusChanged(status);
                }
            }
        };
    }

    @Override
    public void restart() {
        // GPS updates are always removed. They are requested again only when a callback is stored,
        // and always with the default options. Removing clears the field, so it is read first.
        LocationCallback gps = gpsListener;
        removeGpsUpdates(gps);
        // unregisterMeasurements clears measurementsActive, so its value must be captured before
        // the call. measurementListener itself is not cleared, which is what lets it be registered
        // again below.
        boolean measurementsWereActive = measurementsActive;
        unregisterMeasurements(measurementListener);
        if (gps != null) {
            requestGpsUpdates(gps, ApiConfig.getDefaultOptions());
        }
        if (measurementsWereActive && measurementListener != null) {
            // Re-registration goes through the same permission and SDK checks, and on Android S or
            // later it re-reads the full-tracking config flag.
            registerMeasurements(measurementListener, ApiConfig.getDefaultOptions());
        }
    }

    @Override
    public void postCompatWork() {
        // Same first-match ROM chain as the constructor, evaluated again at call time, so a device
        // whose canEnable check now passes gets its enable task posted.
        if (RomUtils.isAccuracyOverrideRom() && AccuracyOverrideRom.canEnable()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AccuracyOverrideRom.enable();
                }
            });
        } else if (RomUtils.isExtrasAccuracyRom() && ExtrasAccuracyRom.canEnable()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ExtrasAccuracyRom.enable();
                }
            });
        } else if (RomUtils.isSourceTypeRom() && SourceTypeRom.canEnable()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SourceTypeRom.enable();
                }
            });
        } else if (StandaloneRom.isCurrentRom() && StandaloneRom.canEnable()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    StandaloneRom.enable();
                }
            });
        }
    }

    @Override
    public boolean isGpsEnabled() {
        // Any exception from obtaining or querying the location manager is logged and reported as
        // disabled rather than propagated.
        try {
            return LocationManagerProxy.getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            GnssLog.logException(e);
            return false;
        }
    }

    @Override
    public boolean isGpsRequesting() {
        return gpsActive;
    }

    @Override
    public boolean requestGpsUpdates(LocationCallback callback, RequestOptions options) {
        // Either fine or coarse permission is enough for GPS and passive location, while the
        // satellite status, NMEA, measurement and navigation paths below require fine permission.
        if (!PermissionChecker.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !PermissionChecker.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            GnssLog.warn("sysgnssprd", "requestGnssUpdates: no loc permission");
            return false;
        }
        // The callback is stored before the request, so fixes arriving immediately find it. If the
        // request throws, the callback stays stored while gpsActive keeps its previous value.
        gpsListener = callback;
        try {
            // Minimum time and distance come from the callback. Fixes are delivered on the looper
            // resolved from the passed options rather than on the shared handler.
            LocationManagerProxy.getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    gpsListener.getMinTime(), gpsListener.getMinDistance(), gpsLocationListener,
                    LooperUtils.getLooper(LooperUtils.resolveThread(options)));
            MetricsReporter.report(110143, ("system gps request:" + gpsListener.getMinTime() + "," + gpsListener.getMinDistance()).getBytes());
            gpsActive = true;
            return true;
        } catch (Exception e) {
            GnssLog.error("sysgnssprd", "system gps request error", e);
        }
        return false;
    }

    @Override
    public boolean removeGpsUpdates(LocationCallback callback) {
        // The consumer no longer wants updates, so restart must not ask for them again.
        gpsListener = null;
        try {
            // Passes the same listener instance that was used for the request. The metrics text
            // reads minimum time and distance from the passed callback, not from the cleared
            // field.
            LocationManagerProxy.getLocationManager().removeUpdates(gpsLocationListener);
            MetricsReporter.report(110143, ("system gps remove:" + callback.getMinTime() + "," + callback.getMinDistance()).getBytes());
            gpsActive = false;
            return true;
        } catch (Exception e) {
            GnssLog.error("sysgnssprd", "system gps remove error", e);
        }
        return false;
    }

    @Override
    public boolean requestPassiveUpdates(LocationCallback callback, RequestOptions options) {
        if (!PermissionChecker.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !PermissionChecker.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            GnssLog.warn("sysgnssprd", "requestPassiveUpdates: no loc permission");
            return false;
        }
        // Stored before the request, as in the GPS path. Unlike GPS, no flag tracks whether
        // passive updates are active.
        passiveListener = callback;
        try {
            LocationManagerProxy.getLocationManager().requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, passiveListener.getMinTime(),
                    passiveListener.getMinDistance(), passiveLocationListener,
                    LooperUtils.getLooper(LooperUtils.resolveThread(options)));
            MetricsReporter.report(110144, "1".getBytes());
            return true;
        } catch (Exception e) {
            GnssLog.error("sysgnssprd", "", e);
        }
        return false;
    }

    @Override
    public boolean removePassiveUpdates(LocationCallback callback) {
        try {
            // passiveListener is left set here, unlike gpsListener in removeGpsUpdates, so the
            // listener field keeps its last value after removal.
            LocationManagerProxy.getLocationManager().removeUpdates(passiveLocationListener);
            MetricsReporter.report(110144, "2".getBytes());
            return true;
        } catch (Exception e) {
            GnssLog.error("sysgnssprd", "", e);
        }
        return false;
    }

    @Override
    public boolean registerSatelliteCallback(SatelliteStatusListener callback, RequestOptions options) {
        if (!PermissionChecker.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            GnssLog.warn("sysgnssprd", "registerSatelliteStatusCallback: no loc permission");
            return false;
        }
        // Stored even when the registration below fails or returns false.
        statusListener = callback;
        try {
            if (gnssStatusCallback != null) {
                // Returns the location manager's own result. A new Handler on the default-options
                // looper is created on every call, so the options argument does not choose the
                // delivery thread here.
                return LocationManagerProxy.getLocationManager().registerGnssStatusCallback(gnssStatusCallback,
                        new Handler(LooperUtils.getLooper(LooperUtils.resolveThread(ApiConfig.getDefaultOptions()))));
            }
        } catch (Exception e) {
            GnssLog.error("sysgnssprd", "", e);
        }
        return false;
    }

    @Override
    public boolean unregisterSatelliteCallback(SatelliteStatusListener callback) {
        try {
            if (gnssStatusCallback != null) {
                LocationManagerProxy.getLocationManager().unregisterGnssStatusCallback(gnssStatusCallback);
            }
        } catch (Exception e) {
            GnssLog.error("sysgnssprd", "", e);
        }
        // Returns true even when unregistration threw; the error is only logged.
        return true;
    }

    @Override
    public boolean addNmeaListener2(NmeaListener listener, RequestOptions options) {
        if (!PermissionChecker.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            GnssLog.warn("sysgnssprd", "addNmeaListener: no loc permission");
            return false;
        }
        nmeaListener = listener;
        if (nmeaMessageListener != null) {
            try {
                // NMEA sentences are delivered on the shared handler created in the constructor.
                return LocationManagerProxy.getLocationManager().addNmeaListener(nmeaMessageListener, handler);
            } catch (Exception e) {
                GnssLog.error("sysgnssprd", "", e);
            }
        }
        return false;
    }

    @Override
    public boolean removeNmeaListener2(NmeaListener listener) {
        if (nmeaMessageListener != null) {
            try {
                LocationManagerProxy.getLocationManager().removeNmeaListener(nmeaMessageListener);
            } catch (Exception e) {
                GnssLog.error("sysgnssprd", "", e);
            }
        }
        // Returns true whether or not removal succeeded.
        return true;
    }

    @Override
    public boolean registerMeasurements(MeasurementListener listener, RequestOptions options) {
        if (!PermissionChecker.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            GnssLog.warn("sysgnssprd", "registerGnssMeasurementsCallback: no loc permission");
            return false;
        }
        measurementListener = listener;
        boolean result = false;
        // Measurements need an SDK above N, that is O or later. On older releases the listener is
        // still stored, but false is returned.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N && measurementsCallback != null) {
            try {
                // The full-tracking path needs Android S or later and config "gnss_full_tracking"
                // set to true. It builds a GnssMeasurementRequest with full tracking and delivers
                // events on the executor instead of the handler.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                        ConfigManager.getInstance().getBoolean("gnss_full_tracking", false)) {
                    MeasurementRequestCompat.prepare();
                    GnssMeasurementRequest.Builder builder = GnssMeasurementFactory.newMeasurementRequestBuilder()
                            .setFullTracking(true);
                    result = LocationManagerProxy.getLocationManager().registerGnssMeasurementsCallback(builder.build(),
                            LooperUtils.getExecutor(), measurementsCallback);
                    measurementsActive = true;
                    GnssLog.info("sysgnssprd", "request rgm full");
                } else {
                    measurementsActive = true;
                    // The plain path registers with the shared handler and no request object.
                    result = LocationManagerProxy.getLocationManager().registerGnssMeasurementsCallback(measurementsCallback, handler);
                    GnssLog.info("sysgnssprd", "request rgm");
                }
            } catch (Exception e) {
                GnssLog.error("sysgnssprd", "", e);
            }

            return result;
        }
        return result;
    }

    @Override
    public boolean unregisterMeasurements(MeasurementListener listener) {
        // Cleared before and regardless of the SDK check, so restart will not re-register after an
        // unregister even if the platform call below fails. The method returns true in every case.
        measurementsActive = false;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N && measurementsCallback != null) {
            try {
                LocationManagerProxy.getLocationManager().unregisterGnssMeasurementsCallback(measurementsCallback);
                GnssLog.info("sysgnssprd", "remove rgm");
                return true;
            } catch (Exception e) {
                GnssLog.error("sysgnssprd", "", e);
            }
        }
        return true;
    }

    @Override
    public boolean registerNavMessageCallback(NavMessageListener listener, RequestOptions options) {
        if (!PermissionChecker.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            GnssLog.warn("sysgnssprd", "registerGnssNavigationMessageCallback: no loc permission");
            return false;
        }
        navListener = listener;
        // Same SDK gate as measurements. The listener is stored even when the gate fails, and
        // false is returned.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N && navMessageCallback != null) {
            try {
                return LocationManagerProxy.getLocationManager().registerGnssNavigationMessageCallback(navMessageCallback, handler);
            } catch (Exception e) {
                GnssLog.error("sysgnssprd", "", e);
            }
        }
        return false;
    }

    @Override
    public boolean unregisterNavMessageCallback(NavMessageListener listener) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N && navMessageCallback != null) {
            try {
                LocationManagerProxy.getLocationManager().unregisterGnssNavigationMessageCallback(navMessageCallback);
            } catch (Exception e) {
                GnssLog.error("sysgnssprd", "", e);
            }
        }
        // Returns true even when unregistration was skipped or threw.
        return true;
    }

    /**
     * Events that arrive while no status listener is set are dropped rather than queued.
     */
    private void notifyStarted() {
        if (statusListener != null) {
            statusListener.onStarted();
        }
    }

    private void notifyStopped() {
        if (statusListener != null) {
            statusListener.onStopped();
        }
    }

    public final void notifyFirstFix(int ttff) {
        if (statusListener != null) {
            statusListener.onFirstFix(ttff);
        }
    }

    /**
     * Builds one SatelliteData per reported satellite. A null status or a zero count returns
     * before notifying, so listeners never receive an empty list.
     */
    public final void notifySatellites(GnssStatus status) {
        try {
            if (status == null) {
                return;
            }
            int count = status.getSatelliteCount();
            if (count == 0) {
                return;
            }
            List<SatelliteData> satellites = new ArrayList<>();
            int usedCount = 0;
            int cn0Count = 0;
            float cn0Sum = 0;
            for (int i = 0; i < count; i++) {
                float freq = 0;
                boolean hasFreq = false;
                // Carrier frequency exists only from O onward; on older releases every satellite
                // reports it as absent with 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    hasFreq = status.hasCarrierFrequencyHz(i);
                    freq = status.getCarrierFrequencyHz(i);
                }
                SatelliteData data = new SatelliteData(
                        status.getConstellationType(i),
                        status.getSvid(i),
                        status.getCn0DbHz(i),
                        status.usedInFix(i),
                        status.getElevationDegrees(i),
                        status.getAzimuthDegrees(i),
                        status.hasEphemerisData(i),
                        status.hasAlmanacData(i),
                        hasFreq,
                        freq
                );
                satellites.add(data);
                // usedCount counts satellites flagged usedInFix, while the average C/N0 covers
                // only satellites with C/N0 above 0.
                if (status.usedInFix(i)) {
                    usedCount++;
                }
                if (status.getCn0DbHz(i) > 0) {
                    cn0Count++;
                    cn0Sum += status.getCn0DbHz(i);
                }
            }
            // Example: C/N0 values 30, 40 and 0 give cn0Count 2, sum 70 and average 35. If every
            // value is 0, cn0Count is 0 and the sum (0) is used, which avoids division by zero.
            float avgCn0 = cn0Count == 0 ? cn0Sum : cn0Sum / cn0Count;
            notifySatelliteChanged(usedCount, avgCn0, satellites);
        } catch (Exception e) {
            GnssLog.error("sysgnssprd", "", e);
        }
    }

    public final void notifySatelliteChanged(int usedCount, float avgCn0, List satellites) {
        if (statusListener != null) {
            statusListener.onSatelliteChanged(usedCount, avgCn0, satellites);
            // Recording happens only when a listener is present, inside the same null check.
            DataRecorder.record(16L, usedCount, avgCn0, satellites);
        }
    }

    public final void notifyNmea(long timestamp, String nmea) {
        if (nmeaListener != null) {
            nmeaListener.onNmeaReceived(timestamp, nmea);
        }
    }

    /**
     * Builds a fresh AmapLocation for the GPS provider and copies the fix field by field. A
     * Throwable at any step is logged and the partly filled object is still returned, so this
     * method never returns null.
     */
    public final AmapLocation toAmapLocation(Location location) {
        AmapLocation result = new AmapLocation(LocationManager.GPS_PROVIDER, 0, -999);
        try {
            result.V(location.getLatitude());
            result.Y(location.getLongitude());
            result.X(location.getTime());
            long elapsedNano = location.getElapsedRealtimeNanos();
            // The raw elapsedRealtimeNanos is passed first and may be replaced by the alignment
            // below.
            result.W(elapsedNano);
            long nowMillis = ApiConfig.getClock().elapsedRealtimeMillis();
            // replace the fix's elapsed time with the local clock when they differ by at least the threshold (seconds); -1 always replaces
            if ((timeAlignThreshold > 0 || timeAlignThreshold == -1)
                    && Math.abs(nowMillis - elapsedNano / 1000000L) / 1000L >= timeAlignThreshold) {
                // Example: threshold 5, local clock 100000 ms and fix elapsed time 94000000000 ns
                // (94000 ms) give a gap of 6000 ms, which integer division turns into 6 s; 6 ≥ 5,
                // so 100000000000 ns is set. A 4999 ms gap truncates to 4 and keeps the fix's own
                // time.
                result.W(1000000L * nowMillis);
            }
            // Always stores the local receive time in milliseconds, whether or not alignment
            // replaced the fix time.
            result.K("gnss_first_rec_time", nowMillis);
            result.M(location.getAltitude());
            // Accuracy may be replaced twice, first by AccuracyOverrideRom and then from the
            // extras bundle by ExtrasAccuracyRom. When both checks pass, the extras value is set
            // last and therefore remains.
            result.L(location.getAccuracy());
            if (RomUtils.isAccuracyOverrideRom() && AccuracyOverrideRom.hasAccuracyOverride()) {
                result.L(AccuracyOverrideRom.getAccuracyOverride());
            }
            if (RomUtils.isExtrasAccuracyRom() && ExtrasAccuracyRom.hasExtrasAccuracy()) {
                result.L(ExtrasAccuracyRom.getAccuracy(location.getExtras()));
            }
            result.N(location.getBearing());
            result.e0(location.getSpeed());
            // Bearing, speed and vertical accuracy only exist from O onward and are left unset on
            // older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                result.O(location.getBearingAccuracyDegrees());
                result.f0(location.getSpeedAccuracyMetersPerSecond());
                result.j0(location.getVerticalAccuracyMeters());
            }
            Bundle bundle = location.getExtras();
            if (bundle != null) {
                try {
                    // The "satellites" extra is narrowed to a byte. 12 stays 12, but values above
                    // 127 wrap; for example, 300 becomes 44.
                    result.K("satelliteCount", (byte) bundle.getInt("satellites", 0));
                    if (RomUtils.isSourceTypeRom() || RomUtils.isSourceTypeRomVariant()) {
                        // -1 is used when the key is missing, and it has bit 0 set, so it matches
                        // neither branch. 0x80 gives 768, 2 (bit 1 set, bit 0 clear) gives 770,
                        // and 3 matches neither branch, so h0 is not called.
                        int srcType = bundle.getInt("SourceType", -1);
                        if (srcType == 0x80) {
                            result.h0(768);
                        } else if ((srcType & 0x2) == 0x2 && (srcType & 0x1) != 0x1) {
                            result.h0(770);
                        }
                    }
                    if (extrasEnabled) {
                        // Each key is written as "oe_<key>#". For example, keys satellites and
                        // SourceType give "oe_satellites#oe_SourceType#", which is cut to its
                        // first 1000 characters, possibly mid-key. An empty bundle yields an empty
                        // string, and no extra is set.
                        StringBuilder key = new StringBuilder();
                        for (String str : bundle.keySet()) {
                            key.append("oe_");
                            key.append(str);
                            key.append("#");
                        }
                        String keys = key.toString();
                        if (!StringUtils.isEmpty(keys)) {
                            if (keys.length() > 1000) {
                                keys = keys.substring(0, 1000);
                            }
                            result.K("extrasKeys", keys);
                        }
                    }
                } catch (Exception e) {
                    // A failure while reading extras skips only the remaining extras steps; the
                    // check below still runs.
                    GnssLog.error("sysgnssprd", "", e);
                }
            }
            // The result of LocationChecker.check is passed on as 1 or 0.
            result.Q(LocationChecker.check(location) ? 1 : 0);
        } catch (Throwable throwable) {
            GnssLog.error("sysgnssprd", "", throwable);
        }
        return result;
    }

    /**
     * A null collection returns an empty list, never null. A Throwable mid-loop keeps the
     * measurements already converted and logs the error.
     */
    public final List toMeasurementList(Collection measurements) {
        List result = new ArrayList();
        if (measurements == null) {
            return result;
        }
        //转自定义的GnssMeasurements
        try {
            C4.GnssMeasurement measurement;
            for (GnssMeasurement item : (Collection<GnssMeasurement>) measurements) {
                measurement = new C4.GnssMeasurement();
                // Core values such as state, svid and received time are copied unconditionally.
                // Each optional value is copied only when its has check passes and it is not NaN
                // or Long.MIN_VALUE, and it adds its own flag: 1 SNR, 512 carrier frequency, 1024
                // cycles, 2048 phase, 4096 phase uncertainty, 8192 AGC, 16384 code type.
                measurement.contents = item.describeContents();
                // Values equal to Double.MIN_VALUE are not copied and leave the target field at
                // its default.
                if (item.getAccumulatedDeltaRangeMeters() != Double.MIN_VALUE) {
                    measurement.accumulatedDeltaRangeMeters = item.getAccumulatedDeltaRangeMeters();
                }
                measurement.accumulatedDeltaRangeState = item.getAccumulatedDeltaRangeState();
                if (item.getAccumulatedDeltaRangeUncertaintyMeters() != Double.MIN_VALUE) {
                    measurement.accumulatedDeltaRangeUncertaintyMeters = item.getAccumulatedDeltaRangeUncertaintyMeters();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                        item.hasAutomaticGainControlLevelDb() && !Double.isNaN(item.getAutomaticGainControlLevelDb())) {
                    measurement.addFlag(8192);
                    measurement.automaticGainControlLevelDb = item.getAutomaticGainControlLevelDb();
                }
                if (item.hasCarrierFrequencyHz() && !Float.isNaN(item.getCarrierFrequencyHz())) {
                    measurement.addFlag(512);
                    measurement.carrierFrequencyHz = item.getCarrierFrequencyHz();
                }
                if (item.hasCarrierCycles() && item.getCarrierCycles() != Long.MIN_VALUE) {
                    measurement.addFlag(1024);
                    measurement.carrierCycles = item.getCarrierCycles();
                }
                if (item.hasCarrierPhase() && !Double.isNaN(item.getCarrierPhase())) {
                    measurement.addFlag(2048);
                    measurement.carrierPhase = item.getCarrierPhase();
                }
                if (item.hasCarrierPhaseUncertainty() && !Double.isNaN(item.getCarrierPhaseUncertainty())) {
                    measurement.addFlag(4096);
                    measurement.carrierPhaseUncertainty = item.getCarrierPhaseUncertainty();
                }
                if (item.getCn0DbHz() != Double.MIN_VALUE) {
                    measurement.cn0DbHz = item.getCn0DbHz();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && item.hasCodeType()) {
                    measurement.addFlag(16384);
                    // Needs Android Q or later. The code type "UNKNOWN" is stored as "0", and
                    // every other code is copied as it is.
                    measurement.codeType = "UNKNOWN".equals(item.getCodeType()) ? "0" : item.getCodeType();
                }
                measurement.constellationType = item.getConstellationType();
                measurement.multipathIndicator = item.getMultipathIndicator();
                if (item.getPseudorangeRateMetersPerSecond() != Double.MIN_VALUE) {
                    measurement.pseudorangeRateMetersPerSecond = item.getPseudorangeRateMetersPerSecond();
                }
                if (item.getPseudorangeRateUncertaintyMetersPerSecond() != Double.MIN_VALUE) {
                    measurement.pseudorangeRateUncertaintyMetersPerSecond = item.getPseudorangeRateUncertaintyMetersPerSecond();
                }
                measurement.receivedSvTimeNanos = item.getReceivedSvTimeNanos();
                measurement.receivedSvTimeUncertaintyNanos = item.getReceivedSvTimeUncertaintyNanos();
                if (item.hasSnrInDb() && !Double.isNaN(item.getSnrInDb())) {
                    measurement.addFlag(1);
                    measurement.snrInDb = item.getSnrInDb();
                }
                measurement.state = item.getState();
                measurement.svid = item.getSvid();
                measurement.timeOffsetNanos = item.getTimeOffsetNanos();
                result.add(measurement);
            }
        } catch (Throwable e) {
            GnssLog.error("sysgnssprd", "", e);
        }
        return result;
    }

    /**
     * A null clock returns a default AmapGnssClock. Each optional value is copied only when its
     * has check passes and it is not NaN or the MIN_VALUE sentinel, and a distinct bit is then
     * passed to f: 1, 2, 4, 8, 16, 32, 64, 128 or 256, depending on the value.
     */
    public final AmapGnssClock toAmapClock(GnssClock clock) {
        AmapGnssClock result = new AmapGnssClock();
        try {
            if (clock != null) {
                result.b = clock.describeContents();
                if (clock.hasBiasNanos() && !Double.isNaN(clock.getBiasNanos())) {
                    result.f(8);
                    result.c = clock.getBiasNanos();
                }
                if (clock.hasBiasUncertaintyNanos() && !Double.isNaN(clock.getBiasUncertaintyNanos())) {
                    result.f(16);
                    result.d = clock.getBiasUncertaintyNanos();
                }
                if (clock.hasDriftNanosPerSecond() && !Double.isNaN(clock.getDriftNanosPerSecond())) {
                    result.f(32);
                    result.e = clock.getDriftNanosPerSecond();
                }
                if (clock.hasDriftUncertaintyNanosPerSecond() &&
                        !Double.isNaN(clock.getDriftUncertaintyNanosPerSecond())) {
                    result.f(64);
                    result.f = clock.getDriftUncertaintyNanosPerSecond();
                }
                // Both elapsed-realtime values exist only from Q onward, so older releases never
                // pass 128 or 256 to f.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && clock.hasElapsedRealtimeUncertaintyNanos() &&
                        !Double.isNaN(clock.getElapsedRealtimeUncertaintyNanos())) {
                    result.f(256);
                    result.h = clock.getElapsedRealtimeUncertaintyNanos();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && clock.hasElapsedRealtimeNanos()) {
                    result.f(128);
                    result.g = clock.getElapsedRealtimeNanos();
                }
                if (clock.hasFullBiasNanos() && clock.getFullBiasNanos() != Long.MIN_VALUE) {
                    result.f(4);
                    result.i = clock.getFullBiasNanos();
                }
                // The discontinuity count here and the time nanoseconds below are copied
                // unconditionally, whatever the has checks report.
                result.j = clock.getHardwareClockDiscontinuityCount();
                if (clock.hasLeapSecond() && clock.getLeapSecond() != Integer.MIN_VALUE) {
                    result.f(1);
                    result.k = clock.getLeapSecond();
                }
                result.l = clock.getTimeNanos();
                if (clock.hasTimeUncertaintyNanos() && !Double.isNaN(clock.getTimeUncertaintyNanos())) {
                    result.f(2);
                    result.m = clock.getTimeUncertaintyNanos();
                }
            }
        } catch (Throwable e) {
            GnssLog.error("sysgnssprd", "", e);
        }
        return result;
    }

    public final NavMessageData toNavMessage(GnssNavigationMessage message) {
        // A null message yields an empty NavMessageData rather than null. A Throwable while
        // copying leaves the fields set before the failure.
        NavMessageData result = new NavMessageData();
        if (message == null) {
            return result;
        }
        try {
            result.data = message.getData();
            result.messageId = message.getMessageId();
            result.status = message.getStatus();
            result.submessageId = message.getSubmessageId();
            result.svid = message.getSvid();
            result.type = message.getType();
        } catch (Throwable throwable) {
            GnssLog.error("sysgnssprd", "", throwable);
        }
        return result;
    }

    @Override
    public Object[] getDataArray() {
        // Returns null, so callers get no data array from this source.
        return null;
    }

    @Override
    public List getSnapshotList() {
        // Returns null rather than an empty list.
        return null;
    }

    @Override
    public int getSupportLevel(int dataType, int subType) {
        // Returns 0 for every data type and subtype.
        return 0;
    }
}
