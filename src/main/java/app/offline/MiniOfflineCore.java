/*
 * Estimates a position offline from the cells in a scan, and learns from fixes that arrive from
 * elsewhere. queryOffline turns each valid cell seen within the refresh window into a signal
 * weight and a comma-separated ID list. It asks OfflineStore for stored records, and buildResult
 * averages their coordinates, weighted by signal plus stored score. record goes the other way: for
 * an acceptable fix it writes one OfflineRecord per such cell, tagged with the recent identity IDs
 * from collectRecentIds, then merges them and trims the store every so often. Both paths share the
 * OfflineStore singleton, which the constructor loads and trims before first use.
 */
package app.offline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import location.LocationResult;
import cell.CellRecord;
import identity.CellIdentity;
import records.OfflineRecord;
import store.OfflineStore;
import ids.CellIds;
import metrics.MetricsReporter;
import util.StringUtils;
import api.ApiConfig;
import log.GnssLog;
import scan.CellScan;

public class MiniOfflineCore {

    /**
     * Shared sorter that collectRecentIds uses to put the strongest identities first.
     */
    public DescendingComparator comparator;
    /**
     * Coordinates are stored as integers scaled by this factor: record saves latitude 39.9 as
     * 39900000, and buildResult divides by the same value to get degrees back.
     */
    public double scale = 1000000;

    public int lastTier;

    public MiniOfflineCore() {
        comparator = new DescendingComparator();
        lastTier = 0;
        OfflineStore.getInstance().load();
        OfflineStore.getInstance().trim();
    }
    // Clamps the signal strength into a weight of 10..100; 99 gets weight 1.
    public final int signalToScore(int signal) {
        if (signal == 99) {
            return 1;
        }
        if (signal <= -120) {
            return 10;
        }
        if (signal >= -30) {
            return 100;
        }
        // Linear inside the clamped range, so -85 gives 45; the bounds above make -120 map to 10
        // and -30 to 100, which keeps the mapping continuous at both ends.
        return signal + 130;
    }

    /**
     * Counts record calls since the last trim; record resets it after calling trim.
     */
    public int updateCount;
    // Connected cells are matched first; neighbouring cells only when that fails and the level is above 1000.
    public LocationResult queryOffline(CellScan cellScan, int printLevel) {
        // An empty or missing scan returns null without touching the store.
        if (cellScan == null || cellScan.cells == null || cellScan.cells.size() <= 0) {
            return null;
        }

        try {
            ApiConfig.getInstance().prepare();
                    // Weight per cell ID; buildResult looks up each returned record's cellId here,
                    // and a repeated ID keeps the weight of the last cell seen.
                    HashMap<Long, Integer> cellMap = new HashMap<>();
                    LocationResult result;
                    List<OfflineRecord> offlines;
                    String connected = "", neighbor = "";
                    CellRecord cellRecord = null;
                    String idText = null;
                    for (Object cell:cellScan.cells) {
                        if (cell == null) {
                            continue;
                        }

                        cellRecord = (CellRecord) cell;
                        // Cells that are invalid or older than refreshIntervalMs (ten minutes)
                        // relative to now are ignored for both the ID lists and the weights.
                        if (!cellRecord.isValid() || ApiConfig.getInstance().now() - cellRecord.time > OfflineConfig.refreshIntervalMs){
                                 continue;
                        }

                        long id = CellIds.cellIdOf(cellRecord.getCellInfo());
                        idText = String.valueOf(id);
                                            // Separators go only between entries, so two connected
                                            // cells give "101,102" and no cells leave the list
                                            // empty.
                                            if (cellRecord.connected) {
                                                connected += !StringUtils.isEmpty(connected) ? "," : "";
                                                connected += idText;
                                            } else {
                                                neighbor += !StringUtils.isEmpty(neighbor) ? "," : "";
                                                neighbor += idText;
                                            }

                        cellMap.put(id, this.signalToScore(cellRecord.signal));
                    }

                    // The same recent-identity list is passed to both the connected and the
                    // neighbour query.
                    List<Long> recent = collectRecentIds(cellScan);

                        if (!StringUtils.isEmpty(connected)) {
                                                        // Connected cells are queried with 100 as the third
                                                        // argument; the neighbour fallback passes a tier
                                                        // score in this slot instead.
                                                        offlines = OfflineStore.getInstance().query(connected, recent, 100);
                            if (offlines.size() > 0) {
                                result = this.buildResult(cellMap, offlines, printLevel);
                            } else {
                                result = null;
                            }
                        } else {
                            result = null;
                        }

                    if (result != null) {
                        MetricsReporter.report(100807);
                    }

                    if (result == null && printLevel > 1000 && !StringUtils.isEmpty(neighbor)) {
                        int score = 0;
                        int event;
                        // Since this branch needs a level above 1000, the tiers are 1001–1500 with
                        // topTierScore, 1501–2000 with midTierScore and 2001–3000 with
                        // lowTierScore; above 3000 the score stays 0. For example, level 1800
                        // queries with 60 and reports event 100813.
                        if (printLevel <= 1500) {
                            score = OfflineConfig.topTierScore;
                            event = 100812;
                        } else if (printLevel > 1500 && printLevel <= 2000) {
                            score = OfflineConfig.midTierScore;
                            event = 100813;
                        } else if (printLevel > 2000 && printLevel <= 3000) {
                            score = OfflineConfig.lowTierScore;
                            event = 100814;
                        } else {
                            event = 100815;
                        }

                        MetricsReporter.report(event);

                        List<OfflineRecord> records;
                                                records = OfflineStore.getInstance().query(neighbor, recent, score);
                        if (records.size() > 0) {
                            result = this.buildResult(cellMap, records, printLevel);
                        }

                        if (result != null) {
                            // The success event is chosen by comparing the score used against the
                            // configured tiers; the score 0 used above level 3000 falls through to
                            // the last branch.
                            if (score == OfflineConfig.topTierScore) {
                                MetricsReporter.report(100808);
                            } else if (score == OfflineConfig.midTierScore) {
                                MetricsReporter.report(100809);
                            } else if (score == OfflineConfig.lowTierScore) {
                                MetricsReporter.report(100810);
                            } else {
                                MetricsReporter.report(100811);
                            }
                        }
                    }
                    return result;
        } catch (Throwable e) {
            GnssLog.e("MiniOfflineCore", e);
        }
        return null;
    }

    /**
     * Weighted mean of the stored coordinates, where each record's weight is its cell's signal
     * weight plus its stored score. Two records with weights 50 and 150 at scaled latitudes
     * 40000000 and 40100000 give (40·50 + 40.1·150) / 200 = 40.075.
     */
    public final LocationResult buildResult(HashMap<Long, Integer> cellWeights, List<OfflineRecord> offlines, int printLevel) {
        if (offlines == null || offlines.size() < 0) {
            return null;
        }

        int score = 0;

        double latSum = 0;
        double lngSum = 0;

        for (OfflineRecord record: offlines) {
            int rate = cellWeights.get(record.cellId) + record.score;
            latSum += record.latitude / this.scale * rate;
            lngSum += record.longitude / this.scale * rate;
            score += rate;
        }

        // A total weight of zero returns null rather than dividing by it.
        if (score == 0) {
            return null;
        }

        LocationResult locationResult = new LocationResult();
        locationResult.setTime(ApiConfig.getInstance().now());
        locationResult.setCode(String.valueOf(0));
        locationResult.setProvider("mini");
        locationResult.setLongitude(lngSum / score);
        locationResult.setLatitude(latSum / score);
        // The caller's level is copied onto the result unchanged.
        locationResult.setLevel(printLevel);

        return locationResult;
    }
    /**
     * Learns from a fix by saving one record per valid, fresh cell. It skips scans with more than
     * 100 cells, results of type "14" or "4", and accuracy above 550.
     */
    public void record(CellScan cellScan, LocationResult result) {
        if (cellScan == null || cellScan.cells == null || cellScan.cells.size() <= 0 || result == null
         || cellScan.cells.size() > 100 || "14".equals(result.getType()) || "4".equals(result.getType()) || result.getAccuracy() > 550) {
         return;
        }
        try {
                    HashMap<Long, OfflineRecord> offlines;
                                        offlines = new HashMap<>();
                                        String cells = "";
                                        CellRecord cellRecord = null;

                                        // Computed once per scan and stored with every record
                                        // built below.
                                        String recent = joinRecentIds(cellScan);

                                        for (Object cell:cellScan.cells) {
                                            if (cell == null) {
                                                continue;
                                            }

                                            cellRecord = (CellRecord) cell;
                                            if (!cellRecord.isValid() || ApiConfig.getInstance().now() - cellRecord.time > OfflineConfig.refreshIntervalMs){
                                                continue;
                                            }

                                            long id = CellIds.cellIdOf(cellRecord.getCellInfo());
                                            cells += !StringUtils.isEmpty(cells) ? "," : "";
                                            cells += String.valueOf(id);
                                            // Every cell in the scan gets the same fix
                                            // coordinates, scaled to integers, and a timestamp in
                                            // seconds rather than milliseconds.
                                            int ulat = (int) Math.round(result.getLatitude() * this.scale);
                                            int ulng = (int) Math.round(result.getLongitude() * this.scale);
                                            long timestamp = result.getTime() / 1000;
                                            int score = this.signalToScore(cellRecord.signal);
                                            int accuracy = (int) result.getAccuracy();

                                            OfflineRecord offlineRecord = new OfflineRecord(cellRecord.connected, false, id, ulat, ulng, accuracy, score, recent, timestamp);
                                            // The map is keyed by cell ID, so a cell repeated in
                                            // the scan keeps only its last record.
                                            offlines.put(id, offlineRecord);
                                        }

                                        // save runs only when at least one cell qualified.
                                        if (!StringUtils.isEmpty(cells)) {
                                            OfflineStore.getInstance().save(cells, offlines);
                                        }
                    OfflineStore.getInstance().merge(offlines);
                    // The post-increment check fires on the call that finds the counter already at
                    // 101, so trim runs once every 102 recorded scans before the counter restarts.
                    if (this.updateCount++ > 100) {
                        this.updateCount = 0;
                        OfflineStore.getInstance().trim();
                    }
        } catch (Exception e) {
            GnssLog.e("MiniOfflineCore", e);
        }
    }

    /**
     * Keeps identities seen within sampleIntervalMs (one minute), sorts them by level from high to
     * low, and maps the top 30 to IDs. Missing identities yield an empty list.
     */
    public final List<Long> collectRecentIds(CellScan cellScan) {
        ArrayList<Long> result = new ArrayList();
        if (cellScan != null && cellScan.identities.size() > 0) {
            ArrayList<CellIdentity> identities = new ArrayList();
            for (CellIdentity cell : cellScan.identities) {
                if (ApiConfig.getInstance().now() - cell.time < OfflineConfig.sampleIntervalMs) {
                    identities.add(cell);
                }
            }

            Collections.sort(identities, this.comparator);
            int size = Math.min(identities.size(), 30);

            for (int i = 0; i < size; i++) {
                long id = CellIds.identityIdOf(identities.get(i).key);
                // An ID of -1 from identityIdOf is dropped, so the list can hold fewer than 30
                // entries even when 30 identities qualify.
                if (id != -1) {
                    result.add(id);
                }
            }
        }

        return result;
    }

    // Orders identities by level, highest first.
    public static class DescendingComparator implements Comparator<CellIdentity> {
        public DescendingComparator() {}

        @Override
        public int compare(CellIdentity cell1, CellIdentity cell2) {
            // Reversing the arguments of Integer.compare gives descending order without the
            // overflow risk of subtracting the levels.
            return Integer.compare(cell2.level, cell1.level);
        }
    }

    /**
     * Comma-joins collectRecentIds, so [11, 22] becomes "11,22" and an empty list becomes "".
     */
    public final String joinRecentIds(CellScan cellScan) {
        List<Long> ids = collectRecentIds(cellScan);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < ids.size(); i++) {
            buffer.append(ids.get(i));
            if (i < ids.size() - 1) {
                buffer.append(",");
            }
        }
        return buffer.toString();
    }
}
