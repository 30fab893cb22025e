/*
 * Runs LocationPresenter against Robolectric's telephony shadow. setUp sets operator 46000 and two
 * LTE cells: 1001, registered at -90, and 1002, a neighbour at -100. attach() grants the given
 * permissions and then attaches the shared listener on the main looper. Background work fills the
 * listener's synchronized lists, so tests poll them with await(). The tests cover delivery of
 * cells, signal and clear until detach, ordering of a cell with no signal reading, the 500 ms
 * update throttle in CellInfoMonitor, the listen mask per permission, and getMaxCount per network
 * class.
 */
package app.listener;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import B4.NeighborRecord;
import U4.RequestOptions;
import api.ApiConfig;
import app.callback.LocationListener;
import app.location.schedule.NetworkProvider;
import app.scan.CellInfoMonitor;
import cell.CellRecord;
import r4.ServiceRegistry;

@RunWith(RobolectricTestRunner.class)
public class LocationPresenterTest {
    static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION, COARSE = Manifest.permission.ACCESS_COARSE_LOCATION,
            PHONE = Manifest.permission.READ_PHONE_STATE;
    Application app;
    ShadowTelephonyManager phone;
    LocationPresenter presenter = new LocationPresenter();
    /**
     * Synchronized because deliveries arrive from background threads while the test thread reads.
     */
    final List<List> cells = Collections.synchronizedList(new ArrayList<>());
    final List<int[]> signals = Collections.synchronizedList(new ArrayList<>());
    /**
     * Counts onClear calls.
     */
    int clears;
    final LocationListener listener = new LocationListener() {
        public void onLocations(List l) { cells.add(l); }
        public void onSignal(int a, int b, int c) { signals.add(new int[]{a, b, c}); }
        public void onClear() { clears++; }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ApiConfig.init(app);
        phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setNetworkOperator("46000");
        phone.setAllCellInfo(Arrays.asList(lte(true, 1001, -90), lte(false, 1002, -100)));
    }

    static CellInfo lte(boolean registered, int ci, int rsrp) {
        // Every cell is MCC 460, MNC 00, TAC 10. Only registration, ci and RSRP vary.
        return CellInfoLteBuilder.newBuilder().setRegistered(registered)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("460").setMnc("00").setTac(10).setCi(ci).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).build()).build();
    }

    boolean attach(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
        return presenter.attach(listener, new RequestOptions(Looper.getMainLooper()));
    }

    // Runs the main looper until list holds n entries (background work delivers to it), at most 5 s.
    void await(List<?> list, int n) throws InterruptedException {
        for (int i = 0; i < 500 && list.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs whatever the final wait posted, whether the loop ended on the count or
        // after 500 rounds.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void phoneCellsSignalAndClearReachListenerUntilDetached() throws Exception {
        assertTrue(attach(FINE, COARSE, PHONE));
        await(cells, 1);
        List got = cells.get(0);
        // The serving cell 1001 comes first, then neighbour 1002.
        assertEquals(2, got.size());
        CellRecord serving = (CellRecord) got.get(0);
        assertTrue(serving.connected && serving.valid && serving.usable);
        // The key joins 4, MCC, MNC (00 read as 0), TAC and ci.
        assertEquals("4|460|0|10|1001", serving.getKey());
        assertEquals(-90, serving.signal);
        assertTrue(got.get(1) instanceof NeighborRecord);
        assertEquals(1002L, ((CellRecord) got.get(1)).getCellId());
        // The tag is the operator string set in setUp.
        assertEquals("46000", presenter.getTag());
        assertEquals(2, presenter.getItems().size());

        // A GSM RSSI of -73 plus a data-connected event makes the presenter report a signal. The
        // first value is -73 and the third is 99, and one clear is sent.
        phone.setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Arrays.<CellSignalStrength>asList(
                CellSignalStrengthGsmBuilder.newBuilder().setRssi(-73).build())).build());
        phone.getListener().onDataConnectionStateChanged(TelephonyManager.DATA_CONNECTED);
        await(signals, 1);
        assertEquals(-73, signals.get(0)[0]);
        assertEquals(99, signals.get(0)[2]);
        assertEquals(1, clears);

        assertTrue(presenter.detach(listener));
        // After detach no listen events remain.
        assertEquals(0, phone.getEventFlags());
        phone.setSignalStrength(SignalStrengthBuilder.newBuilder().build());
        ((CellInfoMonitor) ServiceRegistry.getInstance()).lastUpdateTime = 0L;
        phone.setAllCellInfo(Arrays.asList(lte(true, 1003, -80)));
        // Gives any background delivery 200 ms to show up before counting.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cells.size());
        assertEquals(1, signals.size());
    }

    @Test
    public void cellWithNoSignalReadingIsMarked99AndScannedLast() throws Exception {
        // The cell with no RSRP reading is listed first on purpose.
        phone.setAllCellInfo(Arrays.asList(lte(false, 7788, CellInfo.UNAVAILABLE), lte(true, 1001, -95)));
        attach(FINE, COARSE, PHONE);
        await(cells, 1);
        List<CellRecord> scan = new NetworkProvider().scan(ServiceRegistry.getInstance(), Long.MAX_VALUE).cellRecords;
        // The scan puts registered 1001 first and moves 7788 last, with signal 99 standing in for
        // its missing reading.
        assertEquals(1001L, scan.get(0).getCellId());
        assertEquals(7788L, scan.get(1).getCellId());
        assertEquals(99, scan.get(1).signal);
    }

    @Test
    public void cellUpdatesWithin500msOfTheLastAreDropped() throws Exception {
        attach(FINE, COARSE, PHONE);
        await(cells, 1);
        CellInfoMonitor monitor = (CellInfoMonitor) ServiceRegistry.getInstance();
        // 400 ms since the last update: the three-cell list below is dropped.
        monitor.lastUpdateTime = ApiConfig.getClock().now() - 400;
        phone.setAllCellInfo(Arrays.asList(lte(true, 2001, -80), lte(false, 2002, -80), lte(false, 2003, -80)));
        // 600 ms since the last update: the one-cell list is accepted, so the second delivery
        // holds cell 3001.
        monitor.lastUpdateTime = ApiConfig.getClock().now() - 600;
        phone.setAllCellInfo(Arrays.asList(lte(true, 3001, -80)));
        await(cells, 2);
        // Waits a little longer, so a late delivery of the dropped update would still be counted.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, cells.size());
        assertEquals(3001L, ((CellRecord) cells.get(1).get(0)).getCellId());
    }

    @Test
    public void listenMaskAndRegistrationFollowPermissions() {
        // With COARSE only, the presenter does not register, installs no telephony listener and
        // has no items.
        attach(COARSE);
        assertFalse(presenter.registered);
        assertNull(phone.getListener());
        assertTrue(presenter.getItems().isEmpty());
        presenter.detach(listener);

        // The presenter is detached between attaches, so each permission's listen mask is seen on
        // its own.
        attach(FINE);
        assertEquals(336, phone.getEventFlags());
        presenter.detach(listener);
        attach(PHONE);
        assertEquals(1360, phone.getEventFlags());
    }

    @Test
    public void maxCountFollowsNetworkClass() {
        shadowOf(app).grantPermissions(PHONE);
        ShadowConnectivityManager net = shadowOf(app.getSystemService(ConnectivityManager.class));
        // No active network gives 10, and Wi-Fi gives 20.
        net.setActiveNetworkInfo(null);
        assertEquals(10, presenter.getMaxCount());
        net.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, true));
        assertEquals(20, presenter.getMaxCount());
        net.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, true));
        // On mobile, the value follows the phone's network type: {type, expected max}.
        int[][] typeToMax = {{1, 12}, {3, 13}, {13, 14}, {20, 15}, {0, 17}};
        for (int[] t : typeToMax) {
            phone.setNetworkType(t[0]);
            assertEquals("type " + t[0], t[1], presenter.getMaxCount());
        }
    }
}
