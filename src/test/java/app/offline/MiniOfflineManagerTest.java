/*
 * Tests MiniOfflineManager's record and query. record stores a fix against a scan's cells. query
 * answers a new scan at a given level with a weighted mean of the matching records. The helpers
 * build LTE cells with a signal and an age relative to now, scans of those cells, and
 * LocationResult fixes. setUp clears the singleton, so each test starts from a newly built
 * manager. The tests cover the weighting, rejection of poor fixes and stale readings, neighbour
 * matching by level, and persistence and trimming across a reload.
 */
package app.offline;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import B4.NeighborRecord;
import api.ApiConfig;
import cell.CellRecord;
import location.LocationResult;
import scan.CellScan;
import store.OfflineStore;

@RunWith(RobolectricTestRunner.class)
public class MiniOfflineManagerTest {
    long now;

    @Before
    public void setUp() {
        ApiConfig.init(RuntimeEnvironment.getApplication());
        MiniOfflineManager.instance = null;
        now = ApiConfig.getClock().now();
    }

    CellRecord cell(boolean connected, long cid, int signal, long age) {
        CellRecord r = connected ? new CellRecord(4, 460, 0, 10, cid, true) : new NeighborRecord(4, 460, 0, 10, cid);
        r.signal = signal;
        r.time = now - age;
        return r;
    }

    static CellScan scan(CellRecord... cells) {
        CellScan s = new CellScan();
        for (CellRecord c : cells) s.add(c);
        return s;
    }

    LocationResult fix(double lat, double lng, float accuracy, String type, long age) {
        LocationResult r = new LocationResult();
        r.latitude = lat;
        r.longitude = lng;
        r.accuracy = accuracy;
        r.type = type;
        r.time = now - age;
        return r;
    }

    LocationResult query(int level, CellRecord... cells) {
        return MiniOfflineManager.getInstance().query(scan(cells), level);
    }

    @Test
    public void queryGivesWeightedMeanOfRecordedCells() {
        MiniOfflineManager.getInstance().record(scan(cell(true, 1, -60, 0)), fix(10, 100, 30, "1", 0));
        MiniOfflineManager.getInstance().record(scan(cell(true, 2, -100, 0)), fix(20, 110, 30, "1", 0));
        // Weights: cell 1 70 (scan) + 70 (record), cell 2 30 + 30.
        LocationResult r = query(1000, cell(true, 1, -60, 0), cell(true, 2, -100, 0));
        assertEquals("mini", r.provider);
        assertEquals(13.0, r.latitude, 1e-6);
        assertEquals(103.0, r.longitude, 1e-6);
    }

    @Test
    public void poorFixesAndStaleReadingsAreLeftOut() {
        MiniOfflineManager m = MiniOfflineManager.getInstance();
        // Accuracy 551 is refused while 550 is kept. Types "4" and "14" are refused, and so is a
        // cell reading 11 minutes old when recorded.
        m.record(scan(cell(true, 1, -60, 0)), fix(10, 100, 551, "1", 0));
        m.record(scan(cell(true, 2, -60, 0)), fix(10, 100, 30, "4", 0));
        m.record(scan(cell(true, 3, -60, 0)), fix(10, 100, 30, "14", 0));
        m.record(scan(cell(true, 4, -60, 11 * 60000)), fix(10, 100, 30, "1", 0));
        for (int cid = 1; cid <= 4; cid++) assertNull(query(1000, cell(true, cid, -60, 0)));
        m.record(scan(cell(true, 5, -60, 0)), fix(10, 100, 550, "1", 0));
        assertNotNull(query(1000, cell(true, 5, -60, 0)));
        // A query reading 11 minutes old also gets no answer.
        assertNull(query(1000, cell(true, 5, -60, 11 * 60000)));
    }

    @Test
    public void neighboursAnswerByLevelTier() {
        // Neighbour records weigh their signal score: 70 (-60 dBm) and 30 (-100 dBm).
        MiniOfflineManager.getInstance().record(scan(cell(false, 1, -60, 0)), fix(10, 100, 30, "1", 0));
        MiniOfflineManager.getInstance().record(scan(cell(false, 2, -100, 0)), fix(10, 100, 30, "1", 0));
        // The score-70 neighbour gets no answer at levels 1000 and 1500 and is answered from 2000
        // on. The score-30 neighbour needs more than 3000.
        assertNull(query(1000, cell(false, 1, -60, 0)));
        assertNull(query(1500, cell(false, 1, -60, 0)));
        assertNotNull(query(2000, cell(false, 1, -60, 0)));
        assertNull(query(3000, cell(false, 2, -100, 0)));
        assertNotNull(query(3001, cell(false, 2, -100, 0)));
        // A connected cell with records only as a neighbour is not matched at level 1000 either.
        assertNull(query(1000, cell(true, 1, -60, 0)));
    }

    @Test
    public void recordsSurviveReloadAndOldOnesAreTrimmed() {
        MiniOfflineManager.getInstance().record(scan(cell(true, 1, -60, 0)), fix(10, 100, 30, "1", 0));
        // This fix is one minute past maxAgeMs, so cell 2 is trimmed and has no answer after the
        // reload.
        MiniOfflineManager.getInstance().record(scan(cell(true, 2, -60, 0)), fix(20, 100, 30, "1", OfflineConfig.maxAgeMs + 60000));
        // An older fix recorded after a newer one: the newer place answers before and after the reload.
        MiniOfflineManager.getInstance().record(scan(cell(true, 1, -60, 0)), fix(15, 100, 30, "1", 60000));
        assertEquals(10.0, query(1000, cell(true, 1, -60, 0)).latitude, 1e-6);
        // Nulling both singletons forces the records to be read back from storage.
        MiniOfflineManager.instance = null;
        OfflineStore.instance = null;
        assertEquals(10.0, query(1000, cell(true, 1, -60, 0)).latitude, 1e-6);
        assertNull(query(1000, cell(true, 2, -60, 0)));
    }
}
