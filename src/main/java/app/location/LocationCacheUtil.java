/*
 * Static helpers that compare and summarize cell scans. fillCacheInfo and fillCellCluster copy a
 * CellScan's records or ids into cache structures. isSameScan checks exact, position-by-position
 * equality of records through their keys. isSimilarScan, isSimilarIdSet and the compute…Similarity
 * methods instead measure overlap between cell id sets, either against a threshold or as cosine
 * and coverage scores. collectCellIds feeds isSimilarScan, and toEntry feeds fillCacheInfo.
 */
package app.location;

import cell.CellRecord;
import B4.NeighborRecord;
import identity.CellIdentity;
import log.GnssLog;
import scan.CellScan;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class LocationCacheUtil {
    /**
     * One shared stateless comparator ordering records by ascending timestamp.
     */
    public static TimeComparator timeComparator = new TimeComparator();

    public static class TimeComparator implements Comparator<CellRecord> {
        public TimeComparator() {
        }

        public int compareByTime(CellRecord cellRecord, CellRecord cellRecord2) {
            // Long.compare avoids the overflow that subtracting two long timestamps could cause.
            return Long.compare(cellRecord.getTimestamp(), cellRecord2.getTimestamp());
        }

        @Override
        public int compare(CellRecord cellRecord, CellRecord cellRecord2) {
            return compareByTime(cellRecord, cellRecord2);
        }
    }

    /**
     * Sorts the scan's records in place, so the caller's CellScan is reordered. Entries are
     * appended oldest first, and when several match the serving cell, the last and newest one
     * becomes mainEntry. A null or empty scan leaves cacheInfo untouched.
     */
    public static void fillCacheInfo(CellScan cellScan, CellCacheInfo cacheInfo) {
        if (cellScan != null && cellScan.cellRecords.size() > 0) {
            try {
                Collections.sort(cellScan.cellRecords, timeComparator);
                for (CellRecord cellRecord : cellScan.cellRecords) {
                    CellCacheInfo.CellEntry entry = toEntry(cellScan.servingCell, cellRecord);
                    if (entry == null) continue;
                    cacheInfo.entries.add(entry);
                    if (entry.mainFlag != 1) continue;
                    cacheInfo.mainEntry = entry;
                }
            }
            catch (Exception exception) {
                // Any exception during sorting or conversion is logged and swallowed; entries
                // added before the failure stay in cacheInfo.
                GnssLog.e("LocationCacheUtil", exception);
            }
        }
    }

    /**
     * Expects a non-null scan and identity list. Zero ids are skipped, and a null serving identity
     * keeps the cluster's previous mainCellId. A non-zero main id is added last, so allCellIds
     * always contains it; the set removes any duplicate.
     */
    public static void fillCellCluster(CellScan cellScan, CellCluster cellCluster) {
        CellIdentity servingCellIdentity = cellScan.servingCellIdentity;
        if (servingCellIdentity != null) {
            cellCluster.mainCellId = servingCellIdentity.cellId;
        }
        int size = cellScan.cellIdentities.size();
        if (size > 0) {
            for (int n = 0; n < size; ++n) {
                CellIdentity cellIdentity = cellScan.cellIdentities.get(n);
                if (cellIdentity == null) continue;
                if (cellIdentity.cellId == 0L) continue;
                cellCluster.allCellIds.add(cellIdentity.cellId);
            }
        }
        if (cellCluster.mainCellId != 0L) {
            cellCluster.allCellIds.add(cellCluster.mainCellId);
        }
    }

    /**
     * Zero means unknown, so two zero ids never match: isSameId(0, 0) is false and isSameId(5, 5)
     * is true.
     */
    public static boolean isSameId(long l, long l2) {
        return l != 0L && l == l2;
    }

    /**
     * Records match when they are the same reference (two nulls included), or when the first has a
     * non-null key equal to the second's key.
     */
    public static boolean isSameCell(CellRecord cellRecord, CellRecord cellRecord2) {
        if (cellRecord == cellRecord2) {
            return true;
        }
        if (cellRecord != null) {
            if (cellRecord2 == null) {
                return false;
            }
            if (cellRecord.getKey() == null) {
                return false;
            }
            return cellRecord.getKey().equals(cellRecord2.getKey());
        }
        return false;
    }

    // Two id sets count as similar when their shared ids reach 0.618 of the combined size.
    public static boolean isSimilarIdSet(HashSet<Long> hashSet, HashSet<Long> hashSet2) {
        int n = hashSet.size();
        int n2;
        int n3;
        if (!hashSet2.isEmpty()) {
            n2 = hashSet2.size();
            n3 = 0;
            for (Long l : hashSet2) {
                // Counts ids of the second set that are also in the first, which is the size of
                // their intersection.
                if (hashSet.contains(l)) {
                    ++n3;
                }
            }
        } else {
            n2 = 0;
            n3 = 0;
        }
        int total = n + n2;
        // Two empty sets count as similar.
        if (n == 0 && n2 == 0) {
            return true;
        }
        // Example: sizes 4 and 4 with 3 shared gives 6 >= 8 × 0.618 = 4.944, so similar; with 2
        // shared, 4 < 4.944, so not.
        return n3 * 2 >= total * 0.618;
    }

    /**
     * Compares position by position, so order matters. With skipInvalid set, positions whose record in the
     * first list is not valid are skipped.
     */
    public static boolean isSameCellList(List<CellRecord> list, List<CellRecord> list2, boolean skipInvalid) {
        int n;
        if (list == list2) {
            return true;
        }
        if (list == null) return false;
        if (list2 == null) {
            return false;
        }
        // The size check also keeps list2.get(n) in range inside the loop.
        if (list.size() != list2.size()) {
            return false;
        }
        int n2 = list.size();
        for (n = 0; n < n2; ++n) {
            if (skipInvalid && !list.get(n).valid) continue;
            if (isSameCell(list.get(n), list2.get(n))) continue;
            return false;
        }
        return true;
    }

    /**
     * Scans match when their serving cells match and their record lists match position by
     * position, ignoring positions not valid in the first scan. Both scans must be non-null unless
     * they are the same reference.
     */
    public static boolean isSameScan(CellScan cellScan, CellScan cellScan2) {
        if (cellScan == cellScan2) {
            return true;
        }
        if (!isSameCell(cellScan.servingCell, cellScan2.servingCell)) {
            return false;
        }
        return isSameCellList(cellScan.cellRecords, cellScan2.cellRecords, true);
    }

    /**
     * d is the threshold: twice the shared id count must reach d times the combined id count, the
     * same test isSimilarIdSet applies with 0.618.
     */
    public static boolean isSimilarScan(CellScan cellScan, CellScan cellScan2, double d) {
        if (cellScan == cellScan2) {
            return true;
        }
        // The one-element array carries collectCellIds' fill count back; it is read right after
        // each call because the second call overwrites it.
        int[] nArray = new int[1];
        long[] ids = collectCellIds(cellScan, nArray);
        int n2 = nArray[0];
        long[] ids2 = collectCellIds(cellScan2, nArray);
        int n3 = nArray[0];
        // Two scans with no usable ids count as similar.
        if (n2 == 0 && n3 == 0) {
            return true;
        }
        int total = n2 + n3;
        int n = 0;
        if (ids != null && ids2 != null) {
            // Only the first n2 and n3 slots are read, because skipped ids leave zero slots at the
            // end of each array.
            for (int i = 0; i < n2; ++i) {
                long id = ids[i];
                // Each id of the first scan counts at most once, stopping at its first match.
                for (int j = 0; j < n3; ++j) {
                    if (id != ids2[j]) continue;
                    ++n;
                    break;
                }
            }
        }
        // Example: 3 ids against 5 with 2 shared and d = 0.5 gives 4 >= 4.0, so similar.
        return n * 2 >= total * d;
    }

    /**
     * Builds aligned 0/1 membership vectors over the union of both sets and scores them with
     * computeSimilarity; an empty union returns all zeros.
     */
    public static double[] computeIntSetSimilarity(Set<Integer> set, Set<Integer> set2) {
        double[] dArray = new double[]{0.0, 0.0, 0.0};
        HashSet<Integer> union = new HashSet<Integer>();
        union.addAll(set);
        union.addAll(set2);
        if (union.size() == 0) {
            return dArray;
        }
        double[] vector1 = new double[union.size()];
        double[] vector2 = new double[union.size()];
        int n = 0;
        // Union iteration order does not matter, because both vectors use the same index for each
        // id.
        for (Integer id : union) {
            double inSet2 = 0.0;
            vector1[n] = set.contains(id) ? 1.0 : 0.0;
            if (set2.contains(id)) {
                inSet2 = 1.0;
            }
            vector2[n] = inSet2;
            ++n;
        }
        return computeSimilarity(vector1, vector2);
    }

    /*
     * Returns {cosine similarity, share of the second vector's ones that are also set in the first,
     * count of those shared ones}; the first two are capped at 1 and rounded to two decimals.
     */
    public static double[] computeSimilarity(double[] dArray, double[] dArray2) {
        double[] result = new double[3];
        result[0] = 0.0;
        result[1] = 0.0;
        result[2] = 0.0;
        double dot = 0.0;
        double norm2 = 0.0;
        double norm1 = 0.0;
        int n = 0;
        int n2 = 0;
        // Expects dArray2 to be at least as long as dArray.
        for (int i = 0; i < dArray.length; ++i) {
            double value1 = dArray[i];
            norm1 += value1 * value1;
            double value2 = dArray2[i];
            norm2 += value2 * value2;
            dot += value1 * value2;
            if (value2 == 1.0) {
                ++n;
                if (value1 == 1.0) {
                    ++n2;
                }
            }
        }
        // With no ones in the second vector, all three results stay 0.
        if (n != 0) {
            // Example: {1,1,0} against {1,0,1} gives dot 1 and norms √2 each, so cosine 0.5; one
            // of the two ones is shared, so the result is {0.5, 0.5, 1}.
            result[0] = dot / (Math.sqrt(norm1) * Math.sqrt(norm2));
            double d = n2;
            result[1] = d * 1.0 / n;
            result[2] = d;
            // Capping guards against floating-point results just above 1; the count in result[2]
            // is neither capped nor rounded.
            for (int n3 = 0; n3 < 2; ++n3) {
                if (result[n3] > 1.0) {
                    result[n3] = 1.0;
                }
                result[n3] = Math.round(result[n3] * 100.0) / 100.0;
            }
        }
        return result;
    }

    // Serving cell id first (when set), then the other non-zero ids; the number filled goes to nArray[0].
    public static long[] collectCellIds(CellScan cellScan, int[] nArray) {
        CellIdentity servingCellIdentity = cellScan.servingCellIdentity;
        long servingId = 0L;
        if (servingCellIdentity != null) {
            servingId = servingCellIdentity.cellId;
        }
        int size = cellScan.cellIdentities.size();
        // n starts at 1 to keep slot 0 for the serving id, and drops to 0 when there is none.
        int n = 1;
        if (size > 0) {
            List<CellIdentity> cellIdentities = cellScan.cellIdentities;
            long[] ids;
            if (servingId != 0L) {
                // One extra slot holds the serving id. Example: serving 7 with identities {7, 0,
                // 9} gives {7, 9, 0, 0} and a count of 2.
                ids = new long[cellIdentities.size() + 1];
                ids[0] = servingId;
            } else {
                ids = new long[cellIdentities.size()];
                n = 0;
            }
            for (CellIdentity cellIdentity : cellIdentities) {
                if (cellIdentity == null) continue;
                long id = cellIdentity.cellId;
                // Skipping the serving id keeps it from being counted twice.
                if (id == 0L || id == servingId) continue;
                ids[n] = id;
                ++n;
            }
            nArray[0] = n;
            return ids;
        }
        // With no identities, only the serving id is returned, or null with a count of 0 when
        // there is none.
        if (servingId != 0L) {
            long[] ids = new long[1];
            ids[0] = servingId;
            nArray[0] = 1;
            return ids;
        }
        nArray[0] = 0;
        return null;
    }

    /**
     * servingCell may be null. A null record gives null.
     */
    public static CellCacheInfo.CellEntry toEntry(CellRecord servingCell, CellRecord record) {
        if (record == null) {
            return null;
        }
        CellCacheInfo.CellEntry entry = new CellCacheInfo.CellEntry();
        entry.type = record.getType();
        entry.signalStrength = record.getSignalStrength();
        entry.cellId = record.getCellId();
        entry.timestamp = record.getTimestamp();
        // For neighbor records, the NeighborRecord's own signalStrength field replaces the getter
        // value.
        if (record instanceof NeighborRecord) {
            entry.signalStrength = ((NeighborRecord)record).signalStrength;
        }
        // mainFlag 1 marks the record isSameCell matches to the serving cell; with a null
        // servingCell nothing matches, since the record is non-null here.
        if (isSameCell(servingCell, record)) {
            entry.mainFlag = 1;
            return entry;
        }
        entry.mainFlag = 0;
        return entry;
    }

    /**
     * Long-id version of computeIntSetSimilarity. Example: {1,2} against {2,3,4} shares 1, giving
     * cosine 1/√6 ≈ 0.41, coverage 1/3 ≈ 0.33 and count 1.
     */
    public static double[] computeLongSetSimilarity(HashSet<Long> hashSet, HashSet<Long> hashSet2) {
        double[] dArray = new double[]{0.0, 0.0, 0.0};
        HashSet<Long> union = new HashSet<Long>();
        union.addAll(hashSet);
        union.addAll(hashSet2);
        if (union.size() == 0) {
            return dArray;
        }
        double[] vector1 = new double[union.size()];
        double[] vector2 = new double[union.size()];
        int n = 0;
        for (Long id : union) {
            double inSet2 = 0.0;
            vector1[n] = hashSet.contains(id) ? 1.0 : 0.0;
            if (hashSet2.contains(id)) {
                inSet2 = 1.0;
            }
            vector2[n] = inSet2;
            ++n;
        }
        return computeSimilarity(vector1, vector2);
    }
}
