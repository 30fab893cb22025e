/*
 * Tests OffCoreLocator against the OfflineEngine stub reached through ApiConfig.getStore(), whose
 * put() supplies cell positions, and against the SampleStore singleton, which setUp empties.
 * Helpers stamp CellRecords with the current time, build a three-cell scan led by the serving
 * cell, and map a scan's cell to its engine id through CellKeys.toKey.
 */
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

        // The engine averages the three positions and accuracies: 39.91, 116.41 and (30+60+90)/3 =
        // 60 m. The result comes back with provider "wifioff" and flag "1".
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

        // Passing true makes the call return null even though a cell is known. The scan is still
        // saved once: three samples, a query under the serving cell's key, and one more count for
        // metric 100524.
        assertNull(locator.locateOffCore(scan, 0, true));

        assertEquals(1, locator.saveCount);
        assertEquals(3, store.samples.size());
        assertTrue(store.queries.containsKey(scan.servingCell.cellKey));
        assertEquals(logs + 1, MetricsReporter.getCount(100524));
    }

    // One locate keeps the scan's samples with the engine's positions, 11 m apart; then they age 120 s.
    CellScan keptAndAged() {
        CellScan scan = scan3();
        // Latitudes 39.9, 39.9001 and 39.9002 with accuracies 30, 60 and 90 m. The serving cell's
        // 39.9 at 30 m is the position kept.
        for (int i = 0; i < 3; i++) ApiConfig.getStore().put(id(scan, i), 39.9 + i * 0.0001, 116.4, 30 * (i + 1));
        locator.locateOffCore(scan, 0, false);
        store.queries.values().forEach(q -> q.time -= 120000);
        store.samples.values().forEach(s -> s.time -= 120000);
        return scan;
    }

    @Test
    public void keptServingPositionAnswersAsTheFileFix() {
        // Worked mean: (39.9 + 39.9001 + 39.9002 + 39.9) / 4 = 39.900075.
        CellScan scan = keptAndAged();
        // The file fix (the serving cell's) counts once more in the mean.
        assertEquals(39.900075, locator.locateOffCore(scan, 0, false).getLatitude(), 1e-7);

        // With no engine positions, queryWifi answers null, so the kept serving position, 39.9 at
        // 30 m, comes back under provider "file".
        ApiConfig.getStore().positions.clear();
        Location file = locator.locateOffCore(scan, 0, false);
        assertEquals("file", file.getProvider());
        assertEquals(39.9, file.getLatitude(), 1e-9);
        assertEquals(30f, file.getAccuracy(), 0);
        int rejected = MetricsReporter.getCount(100507);
        // With 5 as the second argument the same scan gives null, and metric 100507 counts one
        // more.
        assertNull(locator.locateOffCore(scan, 5, false));
        assertEquals(rejected + 1, MetricsReporter.getCount(100507));
    }

    @Test
    public void correctLocationDropsKeptPositionsFartherThanBothAccuracies() {
        CellScan scan = keptAndAged();
        Location gps = new Location();
        gps.setLatitude(39.9001);
        gps.setLongitude(116.40);
        gps.setAccuracy(30);
        // The GPS fix is 0.0001 degrees, about 11 m, from the kept 39.9 and within its 30 m, so
        // the query and all three samples stay.
        locator.correctLocation(scan, gps, "gps");
        assertTrue(store.queries.containsKey(scan.servingCell.cellKey));
        assertEquals(3, store.samples.size());

        gps.setLatitude(48.9);
        // At 48.9 the fix is about 1000 km away, beyond both accuracies, so the serving cell's
        // query and every sample are removed.
        locator.correctLocation(scan, gps, "gps");
        assertFalse(store.queries.containsKey(scan.servingCell.cellKey));
        assertTrue(store.samples.isEmpty());
    }

    @Test
    public void keepsTheThirtyStrongestFreshCells() {
        CellScan scan = new CellScan();
        scan.add(cell(100, -40, false, now - 60000));
        for (int i = 0; i < 35; i++) {
            // 13 and 35 share no factor, so (i*13)%35 takes each value 0..34 exactly once, giving
            // signals -110 to -76 with no repeats. The -40 cell is 60 s old and is left out even
            // though it is the strongest.
            scan.add(cell(i + 1, -110 + (i * 13) % 35, false, now));
        }
        CellBatch batch = new CellBatch();

        String ids = locator.collectCells(scan, batch);

        assertEquals(30, batch.cellCount);
        assertEquals(30, batch.cells.size());
        assertFalse(batch.cells.containsKey(id(scan, 0)));
        // The batch iterates strongest first, so the 30 kept run from -76 down to -105, and the id
        // string starts with the same key.
        int expected = -76;
        for (CellSample s : batch.cells.values()) {
            assertEquals(expected--, s.signal);
        }
        assertEquals(batch.cells.keySet().iterator().next() + "", ids.split(",")[0]);
        assertEquals(30, ids.split(",").length);
    }
}
