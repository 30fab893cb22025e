/*
 * Tests LocationScheduler driving a NetworkProvider under Robolectric. setUp clears the
 * MiniOfflineManager singleton so a new manager is built, and moves the shadow clock 10 s forward.
 * Request stores every NetLocation it receives. inCell() grants fine location and puts the phone
 * in one registered LTE cell. The tests cover delivery of a recorded fix to one-shot and periodic
 * requests, and a requested GPS fix teaching the offline store an unknown cell. They also cover
 * computeSchedulePeriod's navPeriod floor, computePeriods skipping requests not yet due, and
 * LocationTask's filter.
 */
package app.location.schedule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowSystemClock;

import U4.RequestOptions;
import api.ApiConfig;
import app.offline.MiniOfflineManager;
import location.LocationResult;
import netloc.NetLocation;
import r4.ServiceRegistry;
import request.LocationRequest;
import scan.CellScan;

@RunWith(RobolectricTestRunner.class)
public class LocationSchedulerTest {
    final RequestOptions main = new RequestOptions(Looper.getMainLooper());

    static class Request extends LocationRequest {
        /**
         * Synchronized because fixes arrive from the scheduler's threads.
         */
        final List<NetLocation> got = Collections.synchronizedList(new ArrayList<>());

        Request(int interval, boolean once) {
            this.interval = interval;
            this.once = once;
        }

        @Override
        public void onLocationChanged(NetLocation location, CellScan cellScan) {
            got.add(location);
        }
    }

    @Before
    public void setUp() {
        ApiConfig.init(RuntimeEnvironment.getApplication());
        MiniOfflineManager.instance = null;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
    }

    /**
     * Unlike the presenter test's helper, this has no closing idle: the caller asserts as soon as
     * the count is reached or 5 s have passed.
     */
    void await(List<?> list, int n) throws InterruptedException {
        for (int i = 0; i < 500 && list.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    // The phone, with location permission, in the registered LTE cell ci.
    Application inCell(int ci) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(TelephonyManager.class)).setAllCellInfo(Collections.singletonList(CellInfoLteBuilder
                .newBuilder().setRegistered(true).setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("460")
                        .setMnc("00").setTac(10).setCi(ci).build()).build()));
        return app;
    }

    @Test
    public void addedRequestsGetFixesOfTheCurrentCells() throws Exception {
        inCell(1001);
        LocationResult fix = new LocationResult();
        fix.latitude = 39.9;
        fix.longitude = 116.4;
        fix.time = ApiConfig.getClock().now();
        // Records a fix against the current cells, so the network provider can answer for them.
        MiniOfflineManager.getInstance().record(new CellScan(ServiceRegistry.getInstance().getItems()), fix);

        LocationScheduler scheduler = new LocationScheduler(new NetworkProvider());
        // Started before any task is added.
        scheduler.start2();
        Request periodic = new Request(1000, false), once = new Request(1000, true);
        scheduler.addTask(periodic, true, main);
        scheduler.addTask(once, true, main);
        await(once.got, 1);
        await(periodic.got, 1);
        assertEquals(39.9, once.got.get(0).latitude, 1e-6);
        assertEquals(116.4, periodic.got.get(0).longitude, 1e-6);
        // Type 1, the only non-null type that LocationTask passes to filtered requests.
        assertEquals(1, periodic.got.get(0).getLocationType());
        // Once the one-shot request is served, only the periodic one stays listed.
        assertEquals(Collections.singleton(periodic), scheduler.getListeners());
        // The timeout Reporter asks for the next fix after the period (1000 ms).
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        await(periodic.got, 2);
        assertEquals(2, periodic.got.size());
        // The second round reaches only the periodic request.
        assertEquals(1, once.got.size());
        scheduler.locationClient.sendEmptyMessage(1);
    }

    @Test
    public void requestedGpsFixTeachesTheStoreTheUnknownCell() throws Exception {
        Application app = inCell(2002);
        NetworkProvider provider = new NetworkProvider();
        LocationScheduler scheduler = new LocationScheduler(provider);
        scheduler.start2();
        Request request = new Request(1000, false);
        // Asks for GPS. Cell 2002 has no record, so the first delivery is null.
        request.flags = FpsScheduler.FLAG_GPS;
        scheduler.addTask(request, true, main);
        await(request.got, 1);
        assertNull(request.got.get(0));
        // Waits up to 5 s for the provider to put in its GPS listener. A location simulated
        // earlier would reach no one.
        for (int i = 0; i < 500 && provider.gpsListener == null; i++) Thread.sleep(10);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(31.2);
        gps.setLongitude(121.5);
        gps.setAccuracy(20);
        gps.setTime(ApiConfig.getClock().now());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(gps);
        // Waits for the listener to go away once it has taken the fix.
        for (int i = 0; i < 500 && provider.gpsListener != null; i++) Thread.sleep(10);
        // After one period the next request is answered from the learned cell at 31.2, 121.5.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        await(request.got, 2);
        assertEquals(31.2, request.got.get(1).latitude, 1e-4);
        assertEquals(121.5, request.got.get(1).longitude, 1e-4);
        scheduler.locationClient.sendEmptyMessage(1);
    }

    @Test
    public void schedulePeriodIsFlooredAtNavPeriodWhileNoneIsActive() {
        LocationScheduler scheduler = new LocationScheduler(new NetworkProvider());
        LocationScheduler.navPeriod = 1000;
        // With no requests, the period is 86,400,000 ms (one day).
        assertEquals(86400000, scheduler.computeSchedulePeriod());
        Request fast = new Request(200, false);
        scheduler.addTask(fast, false, main);
        scheduler.addTask(new Request(5000, false), false, main);
        // Both requests are inactive, so the 200 ms one is floored at navPeriod, 1000.
        assertEquals(1000, scheduler.computeSchedulePeriod());
        fast.active = true;
        // Once the 200 ms request is active, the floor no longer applies.
        assertEquals(200, scheduler.computeSchedulePeriod());
    }

    @Test
    public void computePeriodsSkipsRequestsNotDue() {
        LocationScheduler scheduler = new LocationScheduler(new NetworkProvider());
        Request notDue = new Request(1000, false), due = new Request(1000, false);
        notDue.timeout = 5000;
        notDue.minInterval = 300;
        notDue.flags = 2;
        due.timeout = 20000;
        due.flags = 4;
        scheduler.addTask(notDue, false, main);
        scheduler.addTask(due, false, main);
        // notDue ran 500 ms ago and due 2000 ms ago, both with 1000 ms intervals. Only due's 20000
        // timeout and flag 4 come through.
        long now = ApiConfig.getClock().elapsedRealtime();
        notDue.lastTime = now - 500;
        due.lastTime = now - 2000;
        scheduler.computePeriods();
        assertEquals(20000, scheduler.getTimeout());
        // minInterval stays at its one-day default. notDue's 300 is not taken.
        assertEquals(86400000, scheduler.getMinInterval());
        assertEquals(4, scheduler.getFlags());
    }

    @Test
    public void filteredRequestsGetOnlyType1OrNoFix() {
        Request filtered = new Request(0, false), plain = new Request(0, false);
        filtered.filtered = true;
        LocationTask f = new LocationTask(filtered, main), p = new LocationTask(plain, main);
        NetLocation neighbour = new NetLocation("network", 2, 0), connected = new NetLocation("network", 1, 0);
        for (NetLocation l : new NetLocation[] {neighbour, connected, null}) {
            // Each task gets message 1 with {location, scan} for a type-2 fix, a type-1 fix and
            // null.
            f.onMessage(1, 0, 0, new Object[] {l, new CellScan()});
            p.onMessage(1, 0, 0, new Object[] {l, new CellScan()});
        }
        // The filtered request keeps only the type-1 fix and the null. The plain one gets all
        // three.
        assertEquals(java.util.Arrays.asList(connected, null), filtered.got);
        assertEquals(3, plain.got.size());
    }
}
