package location.offline;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.ApiConfig;
import cell.CellRecord;
import format.CellKeys;
import geo.Location;
import locate.LocateContext;
import locate.LocateSettings;
import metrics.MetricsReporter;
import model.CellBatch;
import model.CellSample;
import model.LocateQuery;
import scan.CellScan;
import store.SampleStore;

@RunWith(RobolectricTestRunner.class)
public class OffCoreLocatorTest {
    OffCoreLocator locator;
    SampleStore store = SampleStore.getInstance();
    long now;

    @Before
    public void setUp() {
        ApiConfig.init(RuntimeEnvironment.getApplication());
        store.clear();
        locator = new OffCoreLocator(new LocateContext(), new LocateSettings());
        now = ApiConfig.getInstance().now();
    }

    CellRecord cell(int cid, int signal, boolean connected, long time) {
        CellRecord r = new CellRecord(4, 460, 0, 100, cid, connected);
        r.signal = signal;
        r.time = time;
        return r;
    }

    CellScan scan3() {
        CellScan scan = new CellScan();
        scan.add(cell(1, -70, true, now));
        scan.add(cell(2, -80, false, now));
        scan.add(cell(3, -90, false, now));
        return scan;
    }

    long id(CellScan scan, int i) {
        return CellKeys.toKey(scan.records.get(i).cellKey);
    }

    @Test
    public void locatesFromTheEnginePositionsOfTheScan() {
        CellScan scan = scan3();
        ApiConfig.getStore().put(id(scan, 0), 39.90, 116.40, 30);
        ApiConfig.getStore().put(id(scan, 1), 39.91, 116.41, 60);
        ApiConfig.getStore().put(id(scan, 2), 39.92, 116.42, 90);

        Location l = locator.locateOffCore(scan, 0, false);

        assertEquals("wifioff", l.getProvider());
        assertEquals("1", l.flag);
        assertEquals(39.91, l.getLatitude(), 1e-6);
        assertEquals(116.41, l.getLongitude(), 1e-6);
        assertEquals(60f, l.getAccuracy(), 0);
    }

    @Test
    public void fileLookupReturnsNullButStillSaves() {
        int logs = MetricsReporter.getCount(100524);
        CellScan scan = scan3();
        ApiConfig.getStore().put(id(scan, 0), 39.90, 116.40, 30);

        assertNull(locator.locateOffCore(scan, 0, true));

        assertEquals(1, locator.saveCount);
        assertEquals(3, store.samples.size());
        assertTrue(store.queries.containsKey(scan.servingCell.cellKey));
        assertEquals(logs + 1, MetricsReporter.getCount(100524));
    }

    @Test
    public void fileProviderFixIsRejectedWithPositiveRadius() {
        CellScan scan = scan3();
        LocateQuery stored = new LocateQuery();
        stored.key = scan.servingCell.cellKey;
        stored.fileBased = true;
        stored.lat = 399000000;
        stored.lon = 1164000000;
        stored.radius = 500;
        stored.time = now - 120000;
        store.saveQuery(stored);

        Location file = locator.locateOffCore(scan, 0, false);
        assertEquals("file", file.getProvider());
        assertEquals(39.9, file.getLatitude(), 1e-9);
        assertEquals(500f, file.getAccuracy(), 0);

        int rejected = MetricsReporter.getCount(100507);
        assertNull(locator.locateOffCore(scan, 5, false));
        assertEquals(rejected + 1, MetricsReporter.getCount(100507));
    }

    @Test
    public void correctLocationRemovesSamplesFartherThanBothAccuracies() {
        CellScan scan = scan3();
        CellBatch seed = new CellBatch();
        // cell 2 is 1.1 km off (more than 30 + 100 m), cell 3 100 m off
        double[] lat = {0, 39.910, 39.9009};
        for (int i = 1; i < 3; i++) {
            CellSample s = new CellSample();
            s.cellId = id(scan, i);
            s.valid = true;
            s.lat = (int) (lat[i] * 1e7);
            s.lon = 1164000000;
            s.radius = 100;
            s.time = now - 120000;
            seed.cells.put(s.cellId, s);
        }
        store.saveBatch(seed);
        Location gps = new Location();
        gps.setLatitude(39.90);
        gps.setLongitude(116.40);
        gps.setAccuracy(30);

        locator.correctLocation(scan, gps, "gps");

        assertFalse(store.samples.containsKey(id(scan, 1)));
        assertTrue(store.samples.containsKey(id(scan, 2)));
    }

    @Test
    public void keepsTheThirtyStrongestFreshCells() {
        CellScan scan = new CellScan();
        scan.add(cell(100, -40, false, now - 60000));
        for (int i = 0; i < 35; i++) {
            scan.add(cell(i + 1, -110 + (i * 13) % 35, false, now));
        }
        CellBatch batch = new CellBatch();

        String ids = locator.collectCells(scan, batch);

        assertEquals(30, batch.cellCount);
        assertEquals(30, batch.cells.size());
        assertFalse(batch.cells.containsKey(id(scan, 0)));
        int expected = -76;
        for (CellSample s : batch.cells.values()) {
            assertEquals(expected--, s.signal);
        }
        assertEquals(batch.cells.keySet().iterator().next() + "", ids.split(",")[0]);
        assertEquals(30, ids.split(",").length);
    }
}
