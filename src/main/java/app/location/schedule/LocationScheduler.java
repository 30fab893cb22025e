/*
 * Schedules network location work for a set of LocationRequest listeners on a dedicated worker
 * thread. addTask and removeTask compute the shortest requested interval and post it as a message.
 * SchedulerMessageHandler then starts or stops the FpsScheduler and arms the Reporter, whose
 * timeout runnable posts another message to repeat the request. Results come back through
 * onNetworkLocation, which caches them and fans them out to each LocationTask as message 1. start2
 * must run first, because posts are skipped while locationClient is null.
 */
package app.location.schedule;

import scan.CellScan;
import com.amap.location.support.bean.location.AmapLocation;

import config.ConfigListener;
import config.ConfigManager;
import api.ApiConfig;
import holder.BaseHolder;
import holder.BaseListenerHolder;
import log.GnssLog;
import metrics.MetricsReporter;
import netloc.NetLocation;
import request.LocationRequest;
import scan.ScanCache;
import sort.SortPolicy;
import app.callback.LocationSource;
import status.StatusCallbackHolder;
import timer.Reporter;
import worker.LocationClient;
import worker.MessageHandler;
import U4.RequestOptions;
import worker.ThreadStartListener;

import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

import util.StringUtils;

public class LocationScheduler extends BaseListenerHolder implements NetworkLocationCallback {
    /**
     * Current scheduling period in ms, set by messages 2 and 4; 86400000 (one day) is the stopped
     * state, and scheduleTimeout arms the Reporter with this value.
     */
    public int period;
    /**
     * Static and shared by all instances: the constructor overwrites it from the indoorconfig key
     * bl_navi_ter (default 100), so 1000 holds only until a scheduler is built or if that lookup
     * throws.
     */
    public static int navPeriod = 1000;//NLP导航时定位周期(ms)
    /**
     * Smallest non-zero minInterval among the requests that were due in the last computePeriods
     * pass; 86400000 when none was due.
     */
    public int minInterval;
    /**
     * Rebuilt from zero on each computePeriods pass, never accumulated across passes.
     */
    public int flags;//LocationRequest中配置项合集
    public NetworkProvider provider;
    public FpsScheduler fpsScheduler;//位置刷新调度管理器
    public volatile LocationClient locationClient;
    public Reporter reporter;//超时管理器
    /**
     * Smallest timeout among the requests that were due, never above 86400000.
     */
    public long timeout;
    /**
     * True when any listener asked for age ordering; updateAgeMode also pushes it into SortPolicy
     * and ScanCache.
     */
    public boolean useAge;

    public NetLocation netLocation;//缓存的最新NetLocation
    public LocationSource lastSource;

    /**
     * Only the read lock is taken in this class, around each use of locationClient.
     */
    public ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Monitor that start2 waits on until the worker thread has assigned locationClient.
     */
    public Object waitLock = new Object();

    /**
     * Everything starts at the one-day stopped value; the worker objects are created later by
     * start2.
     */
    public LocationScheduler(NetworkProvider provider) {
        period = 86400000;
        minInterval = 0;
        flags = 0;
        this.provider = provider;
        timeout = 86400000L;

        // A failed config lookup is only logged and leaves navPeriod at its previous value.
        try {
            navPeriod = ConfigManager.getInstance().getConfig("indoorconfig", new JSONObject()).optInt("bl_navi_ter", 100);
        } catch (Exception e) {
            GnssLog.error("nlsche", e);
        }

    }

    /**
     * Returns true as soon as one listener is active; if iterating the listeners throws, the error
     * is logged and false is returned.
     */
    public final boolean hasActiveTask() {
        try {
            for (LocationRequest locationRequest : (Set<LocationRequest>) getListeners()) {
                if (locationRequest.isActive()) {
                    return true;
                }
            }
        } catch (Exception e) {
            GnssLog.error("nlsche", e);
        }
        return false;
    }

    /**
     * Recomputes timeout, minInterval and flags from only those requests whose interval has
     * elapsed since their last delivery. Example: at now=10000, a request with lastTime 9000 and
     * interval 2000 is skipped. One with lastTime 0, interval 1000, timeout 3000 and minInterval
     * 500 gives timeout 3000 and minInterval 500. With no due request the three fall back to
     * 86400000, 86400000 and 0.
     */
    public final void computePeriods() {
        minInterval = 86400000;
        flags = 0;
        Set<LocationRequest> set = (Set<LocationRequest>) getListeners();
        long now = ApiConfig.getClock().elapsedRealtime();
        long min = 86400000L;
        for (LocationRequest locationRequest : set) {
            if (now - locationRequest.getLastTime() < locationRequest.getInterval()) {
                continue;
            }
            if (min > locationRequest.getTimeout()) {
                min = locationRequest.getTimeout();
            }
            // Zero minInterval values are ignored rather than taken as the minimum.
            if (locationRequest.getMinInterval() != 0 && minInterval > locationRequest.getMinInterval()) {
                minInterval = locationRequest.getMinInterval();
            }
            flags |= locationRequest.getFlags();
        }
        timeout = min;
    }

    /**
     * Switches the global scan ordering between age and rssi; a single listener asking for age is
     * enough to set age for everyone.
     */
    public final void updateAgeMode() {
        useAge = false;
        for (LocationRequest locationRequest : (Set<LocationRequest>) getListeners()) {
            if (locationRequest.isUseAge()) {
                useAge = true;
                break;
            }
        }
        SortPolicy.getInstance().setUseAge(useAge);
        if (useAge) {
            ScanCache.sortKey = "age";
        } else {
            ScanCache.sortKey = "rssi";
        }
    }

    /**
     * Tells the FpsScheduler whether any request is active; does nothing until the worker thread
     * has created it.
     */
    public final void notifyActiveState() {
        if (fpsScheduler != null) {
            boolean hasActive = hasActiveTask();
            fpsScheduler.setHasActiveRequest(hasActive);
        }
    }

    /**
     * Arms the Reporter with the current period; when it fires, timeoutRunnable posts message 3 to
     * repeat the request. Skipped when there are no listeners or before start2's worker has
     * created the client and reporter.
     */
    @Override
    public void scheduleTimeout() {
        lock.readLock().lock();
        try {
            if (locationClient != null) {
                if (getListenerCount() > 0 && reporter != null) {
                    reporter.schedule(period);
                }
            }
        } finally {
            lock.readLock().unlock();
        }

    }

    @Override
    public long getTimeout() {
        return timeout;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public BaseHolder createHolder(Object workerObject, RequestOptions requestOptions) {
        return createTask((LocationRequest) workerObject, requestOptions);
    }

    @Override
    public int getMinInterval() {
        return minInterval;
    }

    /**
     * Posts message 5 so that notifyActiveState runs on the worker thread; before start2 there is
     * no client, so it runs directly on the calling thread.
     */
    @Override
    public void onListenerStateChanged() {
        lock.readLock().lock();
        try {
            if (locationClient != null) {
                locationClient.sendObjectMessage(5, 0, 0, null);
            } else {
                notifyActiveState();
            }
        } finally {
            lock.readLock().unlock();
        }

    }

    public BaseHolder createTask(LocationRequest locationRequest, RequestOptions requestOptions) {
        return new LocationTask(locationRequest, requestOptions);
    }


    /**
     * Removes the request, then posts message 4 with the new period, worked out as in
     * computeSchedulePeriod; arg2 is always 0. Nothing is posted while locationClient or
     * fpsScheduler is null, so in that case the removal only changes the listener set.
     */
    public void removeTask(LocationRequest locationRequest) {
        GnssLog.info("nlsche", "remove");
        removeListener(locationRequest);
        lock.readLock().lock();
        try {
            if (locationClient != null && fpsScheduler != null) {
                boolean hasActive = false;
                int period = 86400000;
                int nextF = 0;
                for (LocationRequest locationRequestTmp : (Set<LocationRequest>) getListeners()) {
                    if (period > locationRequestTmp.getInterval()) {
                        period = locationRequestTmp.getInterval();
                    }
                    if (locationRequestTmp.isActive()) {
                        hasActive = true;
                    }
                }
                int schedulePeriod = Math.min(period, 86400000);
                if (!hasActive) {
                    schedulePeriod = Math.max(schedulePeriod, navPeriod);
                }
                locationClient.sendMessage(4, schedulePeriod, nextF);
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Registers the request and posts message 2 with the new period and hasCell as 1 or 0.
     * lastTime is reset to 0 so that the interval checks in computePeriods and LocationTask
     * measure from time 0.
     */
    public void addTask(LocationRequest locationRequest, boolean hasCell, RequestOptions requestOptions) {
        addListener(locationRequest, requestOptions);
        locationRequest.setLastTime(0L);
        int period = computeSchedulePeriod();
        lock.readLock().lock();
        try {
            if (locationClient != null) {
                locationClient.sendMessage(2, period, hasCell ? 1 : 0);
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Returns the shortest interval among all listeners, raised to at least navPeriod when none is
     * active. Example: intervals 2000 and 500 with navPeriod 1000 give 1000 if no request is
     * active and 500 if one is. An empty set gives 86400000, which the handler treats as stop.
     */
    public final int computeSchedulePeriod() {
        boolean hasActive = false;
        int period = 86400000;
        for (LocationRequest locationRequestTmp : (Set<LocationRequest>) getListeners()) {
            if (period > locationRequestTmp.getInterval()) {
                period = locationRequestTmp.getInterval();
            }
            if (locationRequestTmp.isActive()) {
                hasActive = true;
            }
        }
        period = Math.min(period, 86400000);
        if (!hasActive) {
            period = Math.max(period, navPeriod);
        }
        return period;
    }



    /**
     * Returns the cached location only if it is at most 5000 ms old by wall clock, and null when
     * none is cached.
     */
    public NetLocation getFreshNetLocation() {
        if (netLocation != null && (ApiConfig.getClock().currentTimeMillis() - netLocation.getTime()) > 5000L) {
            return null;
        }
        return netLocation;
    }

    /**
     * Blocks the caller until the worker thread has created locationClient. The notify happens
     * before fpsScheduler and reporter are assigned, so they can still be null just after start2
     * returns.
     */
    public void start2() {
        ApiConfig.getThreadManager().createThread("LocationScheduler", -4, new ThreadStartListener() {

            @Override
            public void onStarted(RequestOptions requestOptions) {
                locationClient = ApiConfig.getThreadManager().createClient(requestOptions, new SchedulerMessageHandler(requestOptions));
                synchronized (waitLock) {
                    waitLock.notify();
                }
                fpsScheduler = new FpsScheduler(provider, requestOptions, LocationScheduler.this);
                reporter = new Reporter(requestOptions, timeoutRunnable);
                ConfigManager.getInstance().registerListener(configListener, requestOptions);
            }
        }).start();

        synchronized (waitLock) {
            while (locationClient == null) {
                try {
                    // An interrupt is swallowed and the loop waits again, so only a non-null
                    // client ends the wait.
                    waitLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
        GnssLog.info("nlsche", "nl start loc");
    }

    /**
     * Run by the Reporter on timeout; it only posts message 3, so the work happens on the worker
     * thread.
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            lock.readLock().lock();
            try {
                if (locationClient != null) {
                    locationClient.sendEmptyMessage(3);
                }
            } finally {
                lock.readLock().unlock();
            }
        }
    };

    /**
     * On each update of the nl config section, the new values are passed to NetworkConfig; resets
     * are ignored.
     */
    public ConfigListener configListener = new ConfigListener("nl") {

        @Override
        public void onReset() {

        }

        @Override
        public void onUpdate() {
            NetworkConfig.update(ConfigManager.getInstance().getConfig("nl", new JSONObject()));
        }
    };

    /**
     * Smallest hpe over all listeners, or Integer.MAX_VALUE when there are none. An error while
     * iterating is logged, and the minimum found so far is returned.
     */
    public int getMinHpe() {
        int hpe = Integer.MAX_VALUE;
        try {
            Set<LocationRequest> requests = (Set<LocationRequest>) getListeners();
            for (LocationRequest request : requests) {
                hpe = Math.min(hpe, request.getHpe());
            }
        } catch (Exception e) {
            GnssLog.error("nlsche", e);
        }
        return hpe;
    }

    /**
     * Follows the same scheme as getMinHpe, applied to the gps-only flag.
     */
    public int getMinGpsOnlyFlag() {
        int gpsOnlyFlag = Integer.MAX_VALUE;
        try {
            Set<LocationRequest> requests = (Set<LocationRequest>) getListeners();
            for (LocationRequest request : requests) {
                gpsOnlyFlag = Math.min(gpsOnlyFlag, request.getGpsOnlyFlag());
            }
        } catch (Exception e) {
            GnssLog.error("nlsche", e);
        }
        return gpsOnlyFlag;
    }

    /**
     * Runs on the worker thread. Message codes: 1 destroy, 2 request added, 3 timeout, 4 request
     * removed, 5 active-state change.
     */
    public final class SchedulerMessageHandler implements MessageHandler {
        public RequestOptions request;

        public SchedulerMessageHandler(RequestOptions requestOptions) {
            request = requestOptions;
        }

        @Override
        public void handleMessage(int what, int arg1, int arg2, Object object) {
            switch (what) {
                case 1:
                    GnssLog.info("nlsche", "nl destroy");
                    // Tears down what start2's worker created, then calls quit on the options the
                    // worker was started with.
                    ConfigManager.getInstance().unregisterListener(configListener);
                    reporter.release();
                    fpsScheduler.destroy();
                    if (request != null) {
                        request.quit();
                    }
                    break;

                case 3:
                    // A timeout with no listeners left does nothing, so the schedule lapses.
                    if (getListenerCount() <= 0) {
                        break;
                    }
                    computePeriods();
                    fpsScheduler.requestFpsLocation(0, false);
                    break;

                case 4:
                    updateAgeMode();
                    period = arg1;
                    // Any period under one day leaves the FpsScheduler running; only the one-day
                    // value, as with no listeners left, stops it.
                    if (period < 86400000) {
                        break;
                    }
                    fpsScheduler.stop();
                    GnssLog.info("nlsche", "remove mPeriod=" + period);
                    break;
                case 2:
                    // Cancels any pending timeout before deciding whether to restart or stop.
                    reporter.cancel();
                    int oldPeriod = period;
                    period = arg1;
                    if (period < 86400000) {
                        boolean hasCell = arg2 == 1;
                        // First argument to requestFpsLocation. With a cell scan it is 1 only when
                        // there is no GPS fix. Without one it is 1 only when the scheduler was
                        // stopped (old period of one day) and GPS is neither requested nor
                        // navigating.
                        int gps = 0;
                        if (hasCell) {
                            gps = provider.gpsState.hasGpsFix() ? 0 : 1;
                        } else if (oldPeriod == 86400000 && !provider.gpsState.isGpsRequested()
                                && !provider.gpsState.isNavigating()) {
                            gps = 1;
                        }
                        computePeriods();
                        updateAgeMode();
                        fpsScheduler.requestFpsLocation(gps, hasCell);
                        GnssLog.info("nlsche", "requestFPSLocation mPeriod=" + period);
                        break;
                    }

                    fpsScheduler.stop();
                    GnssLog.info("nlsche", "remove mPeriod=" + period);
                    break;

                case 5:
                    notifyActiveState();
                    break;

            }
        }
    }


    /**
     * Called with each network result; cellScan and fpsScheduler must be non-null, since both are
     * dereferenced. Listeners get message 1 with an array of the location and the scan, which
     * LocationTask unpacks.
     */
    @Override
    public void onNetworkLocation(LocationSource location, NetLocation netLocation, CellScan cellScan) {
        LocationHolder holder = new LocationHolder(location, netLocation);
        String cellCons = cellScan.result.describe(true);
        LocationSource source = holder.source;
        if (source != null) {
            lastSource = source;
        }
        // A null result keeps the previous cached location, so getFreshNetLocation can still
        // return it within 5000 ms.
        if (netLocation != null) {
            this.netLocation = netLocation;
        }
        notifyListeners(1, new Object[] {netLocation, cellScan});
        fpsScheduler.onNetLocation(netLocation);

        // The scan description is reported under one of two metric ids, depending on whether a
        // location was produced.
        if (!StringUtils.isEmpty(cellCons)) {
            MetricsReporter.reportData(netLocation == null ? 110149 : 110150,
                    cellCons.getBytes());
        }

        if (cellScan.result.getFailCause() != 0) {
            StatusCallbackHolder.getInstance()
                    .onStatusChanged("netloc_fail_cause", cellScan.result.getFailCause(), 0L, null);
        }

        // Counted separately when a location was produced despite a non-zero fail cause.
        if (netLocation != null && cellScan.result.getFailCause() != 0) {
            MetricsReporter.report(100823);
        }
    }

    /**
     * Pairs a source with a location; onNetworkLocation reads only its source.
     */
    public static class LocationHolder {
        public LocationSource source;
        public AmapLocation amapLocation;

        public LocationHolder(LocationSource source, AmapLocation amapLocation) {
            this.source = source;
            this.amapLocation = amapLocation;
        }
    }

}
