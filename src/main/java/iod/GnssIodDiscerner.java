/*
 * Turns each incoming location into a scene code plus a confidence value and writes both into the
 * location's extras and state fields. onLocation is the entry point: an accurate GPS fix decides
 * at once, and otherwise the latest result from the satellite-status or raw-measurement listener
 * is used, after which park state from a recent LocationResult may override it. The three
 * listeners are registered lazily by the check methods and removed by stopAll, or by the listener
 * callbacks themselves; all of them share iodState, iodSubState and the timestamps
 * lastSatelliteTime, lastFixTime and lastUpdateTime. init must run first, because it stores the
 * callback that every register method needs and sets initialized, which onLocation and
 * updateGpsLocation require.
 */
package iod;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.bean.location.AmapLocation;

import java.io.File;
import java.util.List;

import api.ApiConfig;
import bean.ExtendedLocation;
import core.AbstractLocationListener;
import core.StatusCache;
import k5.MeasurementListener;
import k5.SatelliteStatusListener;
import log.GnssLog;
import model.ModelDownloader;
import platform.GnssState;
import platform.Settings;
import U4.RequestOptions;
import result.LocationResult;
import scan.ScanResult;
import scene.SceneMonitor;
import sdk.SdkConfig;
import metrics.MetricsReporter;
import utils.FileUtils;
import utils.PlatformUtils;
import utils.PropertyUtils;
import util.StringUtils;

public class GnssIodDiscerner implements IodManager.IodListener {
    /**
     * Elapsed-realtime milliseconds when iodLocation was last set; a GPS result counts as fresh
     * for 3000 ms after this.
     */
    public long lastUpdateTime = 0;
    /**
     * Stays null until init, and every register method does nothing while it is null.
     */
    public RequestOptions callback = null;
    public boolean initialized = false;
    /**
     * Most recent LocationResult; it supplies the park state and the extras copied onto other
     * locations.
     */
    public LocationResult iodLocation = null;
    /**
     * Set by onLocation; the measurement listener skips its work while this is null, because it
     * passes this location's values to the engine.
     */
    public AmapLocation latestLocation = null;
    public boolean indoor = false;
    public ModelDownloader modelLoader = null;
    public boolean locationListening = false;
    public boolean satelliteListening = false;
    public boolean clockListening = false;
    /**
     * -1 means no current result; the listener callbacks keep the location listener only while
     * this is 0 or 1.
     */
    public int iodState = -1;
    public int iodSubState = -1;
    /**
     * Listener callbacks are processed at most once per interval - 200 ms (1800 ms by default),
     * and results older than interval + 3000 ms are cleared.
     */
    public int interval = 2000;
    public boolean rgmEnabled = true;
    public boolean filterEnabled = true;
    public String osdScene = "";

    public long lastFixTime = 0;
    public long lastSatelliteTime = 0;

    /**
     * Every result, null included, goes to updateGpsLocation with needUnregister false, so this
     * listener stays registered after delivering.
     */
    public AbstractLocationListener locationListener = new AbstractLocationListener(32) {
        @Override
        public void onLocationResult(LocationResult gpsLocation, ScanResult scan) {
            if (gpsLocation != null) {
                MetricsReporter.report(100824);
                if (gpsLocation.getType() == 1) {
                    MetricsReporter.report(100825);
                }
            }
            GnssIodDiscerner.this.updateGpsLocation(gpsLocation, false);
        }
    };
    /**
     * Throttled on lastSatelliteTime: with interval 2000, a callback at 10000 after one processed
     * at 8100 runs (1900 >= 1800), but one at 9700 is skipped.
     */
    public SatelliteStatusListener satelliteListener = new SatelliteStatusListener() {
        @Override
        public void onSatelliteChanged(int totalNum, float avgCn0, List satelliteList) {
            if (satelliteList != null) {
                long currentTime = ApiConfig.getSystem().elapsedRealtime();
                if (currentTime - GnssIodDiscerner.this.lastSatelliteTime >= GnssIodDiscerner.this.interval - 200) {
                    // Starts at -1 so that if the engine writes nothing, the stored state becomes
                    // "no result".
                    int[] results = {-1, -1};

                    ApiConfig.getIodEngine().discernSatellites(satelliteList, currentTime, results);
                    GnssIodDiscerner.this.setIodResult(currentTime, results[0], results[1], false);
                    GnssIodDiscerner.this.lastSatelliteTime = currentTime;
                    // For an engine state other than 0 or 1 the GPS location is no longer needed;
                    // otherwise isGpsFresh may register for one.
                    if (GnssIodDiscerner.this.iodState != 1 && GnssIodDiscerner.this.iodState != 0) {
                        GnssIodDiscerner.this.unregisterLocation();
                    } else {
                        GnssIodDiscerner.this.isGpsFresh(GnssIodDiscerner.this.lastSatelliteTime);
                    }
                    // Once satellite status yields a result, the measurement listener is dropped;
                    // checkClockData registers it again if it is needed.
                    GnssIodDiscerner.this.unregisterClock();
                }
            }
        }

        @Override
        public void onFirstFix(int timeToFirstFixMillis) {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onStopped() {
        }
    };
    /**
     * Same throttle as the satellite listener, but on lastFixTime; it needs latestLocation because
     * the engine combines the measurements with that fix's values.
     */
    public MeasurementListener clockListener = new MeasurementListener() {
        @Override
        public void onMeasurementsReceived(List satelliteList, AmapGnssClock clock) {
            if (satelliteList != null) {
                long currentTime = ApiConfig.getSystem().elapsedRealtime();
                if (currentTime - GnssIodDiscerner.this.lastFixTime >= GnssIodDiscerner.this.interval - 200) {
                    if (GnssIodDiscerner.this.latestLocation != null) {
                        int[] results = {-1, -1};
                        ApiConfig.getIodEngine().discernMeasurements(satelliteList, clock, currentTime, GnssIodDiscerner.this.latestLocation.k(), GnssIodDiscerner.this.latestLocation.n(), GnssIodDiscerner.this.latestLocation.c(), results);
                        GnssIodDiscerner.this.setIodResult(currentTime, results[0], results[1], false);
                        GnssIodDiscerner.this.lastFixTime = currentTime;
                        if (GnssIodDiscerner.this.iodState != 1 && GnssIodDiscerner.this.iodState != 0) {
                            GnssIodDiscerner.this.unregisterLocation();
                        } else {
                            GnssIodDiscerner.this.isGpsFresh(GnssIodDiscerner.this.lastFixTime);
                        }
                    }
                }
            }
        }

        @Override
        public void onStatusChanged(int status) {
        }
    };

    public GnssIodDiscerner(int interval, boolean rgm, boolean filter, String scene) {
        this.interval = interval;
        this.rgmEnabled = rgm;
        this.filterEnabled = filter;
        this.osdScene = scene;
    }

    /**
     * Three checks run in order, and the first failure reports its metric and returns false; the
     * last two failures report the same code.
     */
    public final boolean isIodSupported() {
        if (!ApiConfig.getProviders().getGnssProvider().isAvailable()) {
            MetricsReporter.report(100832);
            return false;
        } else if (!ApiConfig.getProviders().getStatusProvider().isEnabled()) {
            MetricsReporter.report(100830);
            return false;
        } else if (!GnssState.isReady()) {
            MetricsReporter.report(100830);
            return false;
        } else {
            return true;
        }
    }

    /**
     * The flag prevents double registration, and the unregister method clears it, so
     * register/unregister pairs can be called repeatedly.
     */
    public final void registerLocation() {
        if (!this.locationListening && this.callback != null) {
            this.locationListener.setInterval(3000);
            this.locationListener.setStrict(false);
            ApiConfig.getLocationDispatcher().addListener(this.locationListener, false, this.callback);
            this.locationListening = true;
        }
    }

    public final void unregisterLocation() {
        if (this.locationListening) {
            ApiConfig.getLocationDispatcher().removeListener(this.locationListener);
            this.locationListening = false;
        }
    }

    /**
     * Called on every checkSatelliteData, so it re-adds the listener whenever a callback or
     * stopAll has removed it.
     */
    public final void registerSatellite() {
        if (!this.satelliteListening && this.callback != null) {
            ApiConfig.getProviders().getGnssProvider().addSatelliteListener(this.satelliteListener, this.callback);
            this.satelliteListening = true;
        }
    }

    public final void unregisterSatellite() {
        if (this.satelliteListening) {
            ApiConfig.getProviders().getGnssProvider().removeSatelliteListener(this.satelliteListener);
            this.satelliteListening = false;
        }
    }

    /**
     * Re-added on each checkClockData while rgmEnabled, after the satellite listener has removed
     * it.
     */
    public final void registerClock() {
        if (!this.clockListening && this.callback != null) {
            ApiConfig.getProviders().getGnssProvider().addMeasurementListener(this.clockListener, this.callback);
            this.clockListening = true;
        }
    }

    public final void unregisterClock() {
        if (this.clockListening) {
            ApiConfig.getProviders().getGnssProvider().removeMeasurementListener(this.clockListener);
            this.clockListening = false;
        }
    }

    public final boolean isGnssUsable() {
        return GnssState.isSupported() && GnssState.getMode() != 7;
    }

    // The check runs, but its result is not used: this probe always answers false
    public final boolean probeGnssModeA() {
        if (isGnssUsable()) {
            GnssState.hasFix();
        }
        return false;
    }

    // The check runs, but its result is not used: this probe always answers false
    public final boolean probeGnssModeB() {
        if (isGnssUsable()) {
            GnssState.hasFix();
        }
        return false;
    }

    /**
     * Clears the state and both listener timestamps so the next checks treat the data as stale;
     * iodLocation and lastUpdateTime are kept.
     */
    @Override
    public void reset() {
        stopAll();
        this.iodState = -1;
        this.iodSubState = -1;
        this.lastSatelliteTime = 0;
        this.lastFixTime = 0;
    }

    @Override
    public void stop() {
        reset();
    }

    /**
     * The engine is initialized only if the RF model assets were copied; otherwise initialized
     * stays false and onLocation and updateGpsLocation do nothing.
     */
    @Override
    public void init(RequestOptions callback) {
        this.callback = callback;
        if (SdkConfig.getBuildType() == 8) {
            // Only for build type 8: unpacks a model archive from the working directory, named by
            // the "iod_model_name" property.
            File tmpFile = new File(System.getProperty("user.dir") + File.separator + PropertyUtils.get("iod_model_name", "iod_model.zip"));
            FileUtils.unzip(tmpFile.getAbsolutePath(), ".", true);
        }
        String rfModelDir = FileUtils.getWorkDir() + "/gnss/model/RF";
        boolean assetsCopied = ApiConfig.getSystem().copyAssets("model/RF", rfModelDir);
        if (SdkConfig.getBuildType() == 8) {
            GnssLog.debug("IodDiscern", "init release model success: " + assetsCopied);
        }
        // The downloader is started whether or not engine initialization later succeeds.
        this.modelLoader = new ModelDownloader(callback, "gnss_cn0_model", "https://modeldata.example/model/get") {
            @Override
            public int getModelVersion() {
                return 3;
            }

            @Override
            public int getModelType() {
                return 0;
            }
        };
        this.modelLoader.start();
        if (assetsCopied) {
            // An engine return value of 1 is treated as success; any other value is logged and
            // leaves initialized false.
            int initRet = ApiConfig.getIodEngine().init(rfModelDir, parseModelSettings());
            if (initRet == 1) {
                this.initialized = true;
            } else {
                GnssLog.warn("IodDiscern", "init : " + initRet);
            }
            if (SdkConfig.getBuildType() == 8) {
                GnssLog.debug("IodDiscern", "init iod success: " + initRet);
            }
        } else {
            GnssLog.warn("IodDiscern", "assets is: " + assetsCopied);
        }
    }

    @Override
    public void onLocationUpdate(AmapLocation location) {
    }

    /**
     * Always updates the local fields; the engine is told only when refreshNear is true, as it is
     * for decisions made in onLocation, while listener results came from the engine already.
     */
    public final void setIodResult(long time, int state, int subState, boolean refreshNear) {
        this.iodState = state;
        this.iodSubState = subState;
        if (refreshNear) {
            ApiConfig.getIodEngine().setResult(time, state, subState);
        }
    }

    // True if a GPS result arrived within the last 3 s; otherwise asks for one when possible
    public final boolean isGpsFresh(long currentTime) {
        if (currentTime - this.lastUpdateTime > 3000 || this.iodLocation == null) {
            if (isIodSupported()) {
                registerLocation();
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * Returns true only while the last satellite-status result is at most interval + 3000 ms old.
     */
    public final boolean checkSatelliteData(long currentTime, AmapLocation location) {
        registerSatellite();
        boolean isSatValid = false;
        // Satellite data is stale after interval + 3000 ms, which is 5000 ms with the default
        // interval. The state is cleared so a stale result is not reused, unless fresh measurement
        // data set it for checkClockData.
        if (currentTime - this.lastSatelliteTime > this.interval + 3000) {
            if (currentTime - this.lastFixTime > this.interval + 3000) {
                this.iodState = -1;
                this.iodSubState = -1;
            }
        } else {
            isSatValid = true;
        }
        return isSatValid;
    }

    /**
     * With rgmEnabled off, returns false without touching the state; otherwise it registers the
     * measurement listener and reports whether its last result is still within interval + 3000 ms.
     */
    public final boolean checkClockData(long currentTime, AmapLocation location) {
        if (this.rgmEnabled) {
            registerClock();
            if (currentTime - this.lastFixTime > this.interval + 3000) {
                this.iodState = -1;
                this.iodSubState = -1;
                return false;
            }
            return true;
        }
        return false;
    }

    public void stopAll() {
        unregisterLocation();
        unregisterSatellite();
        unregisterClock();
    }

    /**
     * Four defaults, replaced by the "iod_model_settings" value when it has at least four
     * comma-separated fields; extra fields are ignored. Entries are overwritten in place, so a
     * parse failure keeps the earlier ones: "1,2,x,4" gives {1.0, 2.0, 27.48, 7.97}.
     */
    public final double[] parseModelSettings() {
        double[] result = {27.69d, 7.93d, 27.48d, 7.97d};
        try {
            String configured = Settings.getString("iod_model_settings", "");
            if (!StringUtils.isEmpty(configured)) {
                String[] parts = configured.split(",");
                if (parts.length >= 4) {
                    for (int i = 0; i < 4; i++) {
                        result[i] = Double.parseDouble(parts[i]);
                    }
                }
            }
        } catch (Exception e) {
            GnssLog.error(e);
        }
        return result;
    }

    /**
     * Does nothing before a successful init or when AmapLocation.l0 rejects the location.
     */
    @Override
    public void onLocation(AmapLocation location) {
        ExtendedLocation gpsLocation;
        if (this.initialized) {
            if (!AmapLocation.l0(location)) {
                return;
            }
            this.latestLocation = location;
            updateGpsLocation(location, true);
            long currentTime = ApiConfig.getSystem().elapsedRealtime();
            String provider = location.y();
            if ("gps".equals(provider)) {
                // Only gps-provider fixes are passed to the engine.
                ApiConfig.getIodEngine().inputGps(location.m(), ApiConfig.getSystem().elapsedRealtime(), location.k(), location.n(), location.c(), location.B(), location.d(), location.b());
            }
            int scene = -1;
            int confidence = -1;
            // An accurate GPS fix settles the scene at once; otherwise satellite, measurement and park data decide
            if (!("gps".equals(provider) && location.b() <= 10.0f && location.B() >= 2.8d && (!PlatformUtils.isSupported() || location.D() != 770 || !this.filterEnabled))) {
                if (checkSatelliteData(currentTime, location)) {
                    scene = this.iodState;
                    confidence = this.iodSubState;
                    // Park override needs scene 0 or 1 and a fresh GPS result; isGpsFresh
                    // returning true guarantees that iodLocation is non-null here.
                    if ((scene == 1 || scene == 0) && isGpsFresh(currentTime)) {
                        String parkState = this.iodLocation.getParkState();
                        String parkSubState = this.iodLocation.getParkSubState();
                        // A location already carrying parkInfo gets 5/70 whatever the park state;
                        // otherwise park state "3" with substate "2" or "4" gives scene 3 or 4 at
                        // 90.
                        if (!location.G("parkInfo")) {
                            if ("3".equals(parkState) && "2".equals(parkSubState)) {
                                scene = 3;
                                confidence = 90;
                            } else if ("3".equals(parkState) && "4".equals(parkSubState)) {
                                scene = 4;
                                confidence = 90;
                            }
                        } else {
                            scene = 5;
                            confidence = 70;
                        }
                    }
                } else if (!"gps".equals(provider)) {
                    if (checkClockData(currentTime, location)) {
                        scene = this.iodState;
                        confidence = this.iodSubState;
                    } else if (probeGnssModeB()) {
                        scene = 1;
                        confidence = 101;
                        setIodResult(currentTime, 1, 101, true);
                    } else if (probeGnssModeA()) {
                        scene = 2;
                        confidence = 102;
                        setIodResult(currentTime, 2, 102, true);
                    } else if (isGnssUsable() && SceneMonitor.getInstance().isActive()) {
                        scene = 2;
                        confidence = 103;
                        setIodResult(currentTime, 2, 103, true);
                    } else {
                        scene = 1;
                        confidence = 50;
                        setIodResult(currentTime, 1, 50, true);
                    }
                    // The park override applies here to every scene except 2.
                    if (scene != 2 && isGpsFresh(currentTime)) {
                        String parkState = this.iodLocation.getParkState();
                        String parkSubState = this.iodLocation.getParkSubState();
                        if (!location.G("parkInfo")) {
                            if ("3".equals(parkState) && "2".equals(parkSubState)) {
                                scene = 3;
                                confidence = 90;
                            } else if ("3".equals(parkState) && "4".equals(parkSubState)) {
                                scene = 4;
                                confidence = 90;
                            }
                        } else {
                            scene = 5;
                            confidence = 70;
                        }
                    }
                }
            } else {
                // Accurate-GPS branch: for example, a gps fix with b() of 8.0 and B() of 3.0,
                // where PlatformUtils.isSupported() is false, lands here, fixes 2/100 and removes
                // all listeners.
                scene = 2;
                confidence = 100;
                setIodResult(currentTime, 2, 100, true);
                stopAll();
            }
            // A scene-1 result is re-decided at confidence 105 when the osd scene matches and the
            // scene monitor is active: it becomes 0 if probeGnssModeA is false or indoor mode is
            // on, and 2 otherwise.
            if (scene == 1 && GnssState.matchesScene(this.osdScene)) {
                if (SceneMonitor.getInstance().isActive() && !probeGnssModeB()) {
                    scene = (!probeGnssModeA() || this.indoor) ? 0 : 2;
                    confidence = 105;
                    setIodResult(currentTime, scene, 105, true);
                }
            }
            // Scene 0 is written to the extras as -1 while T and U still get the stored state, so
            // with scene 0 and iodState 0 the extras show -1 and T gets 0; scene -1 writes -1
            // everywhere.
            location.K("scence", scene == 0 ? -1 : scene);
            location.K("confidence", scene == 0 ? -1 : confidence);
            location.T(scene == -1 ? -1 : this.iodState);
            location.U(scene == -1 ? -1 : this.iodSubState);
            GnssState.record("cmdappiod", this.iodState, this.iodSubState, null);
            // Only locations that are not themselves LocationResults receive the GPS result's
            // extras, and only within 3000 ms of it; parkInfo is copied separately.
            if (!(location instanceof LocationResult) && (gpsLocation = this.iodLocation) != null && currentTime - this.lastUpdateTime <= 3000) {
                location.c0(gpsLocation.getExtras());
                byte[] parkInfo = (byte[]) this.iodLocation.getValue("parkInfo");
                if (parkInfo != null) {
                    location.K("parkInfo", parkInfo);
                }
            }
            // The status cache keeps its previous value when no scene was decided.
            if (scene != -1) {
                String iodValue = this.iodState + "," + this.iodSubState;
                StatusCache.getValues().put("iod", iodValue);
            }
        }
    }

    /**
     * Only LocationResult instances are stored; onLocation and IodManager pass needUnregister
     * true, while the location listener passes false so it stays registered.
     */
    @Override
    public void updateGpsLocation(AmapLocation location, boolean needUnregister) {
        if (this.initialized && location != null && (location instanceof LocationResult)) {
            this.iodLocation = (LocationResult) location;
            this.lastUpdateTime = ApiConfig.getSystem().elapsedRealtime();
            if (needUnregister) {
                unregisterLocation();
            }
        }
    }

    @Override
    public void setIndoorMode(boolean indoor) {
        this.indoor = indoor;
    }

}
