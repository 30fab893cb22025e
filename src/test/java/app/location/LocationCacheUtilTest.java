/*
 * Tests the static helpers of LocationCacheUtil on CellScan: exact and similar scan comparison,
 * filling CellCacheInfo and CellCluster, the rules for zero ids, and rounded similarity vectors.
 * scan() adds a serving LTE cell at time 100 unless its id is 0, then neighbours at time 50, all
 * at -80. ids() fills only identities with bare cell ids. The similarity rule is 2 × shared ≥
 * 0.618 × total ids.
 */
package app.location;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import B4.NeighborRecord;
import cell.CellRecord;
import identity.CellIdentity;
import scan.CellScan;

public class LocationCacheUtilTest {
    static CellRecord cell(long cid, long time, boolean serving) {
        // A serving cell is a plain CellRecord marked true. A neighbour is a NeighborRecord with
        // the same MCC, MNC and TAC.
        CellRecord r = serving ? new CellRecord(4, 460, 0, 10, cid, true) : new NeighborRecord(4, 460, 0, 10, cid);
        r.time = time;
        r.signal = -80;
        return r;
    }

    static CellScan scan(long servingCid, long... others) {
        CellScan s = new CellScan();
        if (servingCid != 0) s.add(cell(servingCid, 100, true));
        for (long cid : others) s.add(cell(cid, 50, false));
        return s;
    }

    static CellScan ids(long... cids) {
        CellScan s = new CellScan();
        for (long cid : cids) {
            CellIdentity id = new CellIdentity();
            id.cellId = cid;
            s.identities.add(id);
        }
        return s;
    }

    @Test
    public void comparesScansAndFillsCacheAndCluster() {
        CellScan a = scan(1, 2, 3);
        CellScan b = scan(1, 2, 4);
        assertTrue(LocationCacheUtil.isSameScan(a, scan(1, 2, 3)));
        assertFalse(LocationCacheUtil.isSameScan(a, b));
        // a and b share 1 and 2 out of 3 + 3 ids: 2 × 2 = 4 ≥ 0.618 × 6 = 3.708. So they are
        // similar but not the same.
        assertTrue(LocationCacheUtil.isSimilarScan(a, b, 0.618));
        // An older reading of the serving cell, and a neighbour's own strength.
        a.add(cell(1, 20, true));
        ((NeighborRecord) a.cellRecords.get(1)).signalStrength = 12;

        CellCacheInfo info = new CellCacheInfo();
        LocationCacheUtil.fillCacheInfo(a, info);
        // Four entries, counting the older serving reading. The reading at time 20 sits first, and
        // the main entry (cell 1 at time 100, mainFlag 1) is the last.
        assertEquals(4, info.entries.size());
        assertEquals(20L, info.entries.get(0).timestamp);
        assertSame(info.entries.get(3), info.mainEntry);
        assertEquals(1L, info.mainEntry.cellId);
        assertEquals(100L, info.mainEntry.timestamp);
        assertEquals(1, info.mainEntry.mainFlag);
        // The neighbour keeps its own signalStrength of 12.
        assertEquals(12, info.entries.get(1).signalStrength);

        CellCluster cluster = new CellCluster();
        LocationCacheUtil.fillCellCluster(a, cluster);
        assertEquals(1L, cluster.mainCellId);
        // Cell 1 appears twice in the scan but only once in allCellIds.
        assertEquals(new HashSet<>(Arrays.asList(1L, 2L, 3L)), cluster.allCellIds);
    }

    @Test
    public void similarityNeedsSharedIdsOf0618OfTheTotal() {
        // 3 + 2 ids: sharing 2 gives 4 >= 3.09, sharing 1 gives 2 < 3.09.
        assertTrue(LocationCacheUtil.isSimilarIdSet(new HashSet<>(Arrays.asList(1L, 2L, 3L)), new HashSet<>(Arrays.asList(1L, 2L))));
        assertFalse(LocationCacheUtil.isSimilarIdSet(new HashSet<>(Arrays.asList(1L, 2L, 3L)), new HashSet<>(Arrays.asList(1L, 4L))));
        // Two empty sets count as similar.
        assertTrue(LocationCacheUtil.isSimilarIdSet(new HashSet<Long>(), new HashSet<Long>()));
        // 4 + 4 ids: 3 shared give 6 >= 4.94, 2 shared give 4 < 4.94.
        assertTrue(LocationCacheUtil.isSimilarScan(scan(1, 2, 3, 4), scan(1, 2, 3, 9), 0.618));
        assertFalse(LocationCacheUtil.isSimilarScan(scan(1, 2, 3, 4), scan(1, 2, 8, 9), 0.618));
    }

    @Test
    public void zeroIdsNeverMatch() {
        // An id of 0 never matches, not even another 0.
        assertFalse(LocationCacheUtil.isSameId(0L, 0L));
        assertTrue(LocationCacheUtil.isSameId(5L, 5L));
        int[] n = new int[1];
        // Zeros are skipped. The number of ids kept goes to n[0].
        long[] got = LocationCacheUtil.collectCellIds(ids(0, 7, 0, 8), n);
        assertEquals(2, n[0]);
        assertEquals(7L, got[0]);
        assertEquals(8L, got[1]);
        // With no ids, the result is null and n[0] is set to 0.
        assertNull(LocationCacheUtil.collectCellIds(ids(), n));
        assertEquals(0, n[0]);
        // After the zeros drop out, {7} and {8} share nothing.
        assertFalse(LocationCacheUtil.isSimilarScan(ids(0, 7), ids(0, 8), 0.618));
        // Both sides are empty once zeros are removed, so they count as similar, as empty sets did
        // above.
        assertTrue(LocationCacheUtil.isSimilarScan(ids(0), ids(0, 0), 0.618));
        CellCluster cluster = new CellCluster();
        LocationCacheUtil.fillCellCluster(ids(0, 7), cluster);
        // The cluster leaves out the 0 id.
        assertEquals(new HashSet<>(Arrays.asList(7L)), cluster.allCellIds);
    }

    @Test
    public void similarityIsRoundedToTwoDecimalsAndCapped() {
        // The cosine 2 / (√2 · √3) = 0.816 rounds to 0.82. The second value 2/3 rounds to 0.67,
        // and the third is the dot product 2.
        assertArrayEquals(new double[]{0.82, 0.67, 2}, LocationCacheUtil.computeSimilarity(new double[]{1, 1, 0}, new double[]{1, 1, 1}), 0.0);
        // Floating point gives a cosine just above 1 here; it comes out as exactly 1.
        assertArrayEquals(new double[]{1, 1, 3}, LocationCacheUtil.computeSimilarity(new double[]{1, 1, 1}, new double[]{1, 1, 1}), 0.0);
        // A zero vector gives all zeros.
        assertArrayEquals(new double[]{0, 0, 0}, LocationCacheUtil.computeSimilarity(new double[]{1, 1}, new double[]{0, 0}), 0.0);
        // The sets share one of their two members each: 0.5, 0.5 and one shared. The int and long
        // versions agree.
        assertArrayEquals(new double[]{0.5, 0.5, 1}, LocationCacheUtil.computeIntSetSimilarity(
                new HashSet<>(Arrays.asList(1, 2)), new HashSet<>(Arrays.asList(2, 3))), 0.0);
        assertArrayEquals(new double[]{0.5, 0.5, 1}, LocationCacheUtil.computeLongSetSimilarity(
                new HashSet<>(Arrays.asList(1L, 2L)), new HashSet<>(Arrays.asList(2L, 3L))), 0.0);
        // Empty sets give zeros here, while isSimilarIdSet treats them as similar.
        assertArrayEquals(new double[]{0, 0, 0}, LocationCacheUtil.computeLongSetSimilarity(new HashSet<Long>(), new HashSet<Long>()), 0.0);
    }
}
