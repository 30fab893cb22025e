/*
 * Runs an offline locating pass for a CellScan. buildRequest loads the stored query for the scan's
 * key, loadCandidates picks the strongest recent cells into a CellBatch for the store,
 * LocateSource resolves a position, and the outcome is logged, reported and saved. correctLocation
 * reuses the same two loaders to hand an externally obtained location to CorrectionUtil. start3,
 * stop, pause and resume drive the WifiScanner; in SDK mode 8, start3 also schedules a training
 * task whose handler, once delivered, takes over saving. saveCount, shared by every save, triggers
 * a store clear.
 */
package location.offline;

import U4.RequestOptions;
import tasks.TaskHandler;
import tasks.TaskListener;
import tasks.TrainTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cell.CellRecord;
import geo.Location;
import identity.CellIdentity;
import log.GnssLog;
import locate.LocateContext;
import locate.LocateSettings;
import locate.ObservationBuilder;
import model.CellBatch;
import model.CellSample;
import model.LocateQuery;
import wifi.WifiScanner;
import store.SampleStore;
import metrics.MetricsReporter;
import tracking.SampleTracker;
import format.CellKeys;
import format.LocationFormat;
import sdk.SdkConfig;
import api.ApiConfig;
import scan.CellScan;

public class OffCoreLocator {

    /**
     * Null until the training task's onResult runs, and reset by stop; while null, saves run on
     * the caller's thread even in mode 8.
     */
    public TaskHandler handler;
    public LocateContext context;
    public LocateSettings settings;
    public WifiScanner scanner;
    public RecordComparator comparator = new RecordComparator();
    public TrainTask trainTask;
    /**
     * Saves since the store was last cleared; see saveResult.
     */
    public int saveCount = 0;

    public OffCoreLocator(LocateContext context, LocateSettings settings) {
        this.context = context;
        this.settings = settings;
        scanner = new WifiScanner(context, settings);
    }

    public Location locateOffCore(CellScan record, int radius, boolean file) {
        try {
            final LocateQuery query = buildRequest(record);
            final CellBatch candidates = loadCandidates(record);
            // When file is true no lookup is made and result stays null, but logging, reporting
            // and saving still happen.
            Location result = file ? null : LocateSource.locateWithFallback(query, candidates, radius);
            String info = "locoff:" + buildLogLine(record, result, candidates, query, radius, file);
            GnssLog.info("offcore", info);
            // The log line is always written locally but only sent as bytes when settings are
            // enabled.
            if (settings.isEnabled()) {
                MetricsReporter.reportBytes(100524, info.getBytes());
            }
            // in mode 8 the samples are saved on the training task's handler
            if (SdkConfig.getMode() == 8 && handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        saveResult(query,candidates);
                    }
                });
            } else {
                saveResult(query, candidates);
            }
            // A positive radius makes recordResult drop file-provider results.
            return recordResult(radius > 0, result);
        } catch (Throwable t) {
            // Any failure in the pass is logged and the caller gets null.
            GnssLog.error("offcore", t);
        }
        return null;
    }

    public final Location recordResult(boolean record, Location location) {
        if (location == null) {
            return null;
        }
        // With record true a file result is counted and discarded, so only wifi positions are
        // returned; with radius 0 a file result is returned and counted under 100036.
        if (record && "file".equals(location.getProvider())) {
            MetricsReporter.report(100507);
            return null;
        }
        if (record) {
            MetricsReporter.report(100035);
        } else {
            MetricsReporter.report(100036);
        }
        return location;
    }

    public final String buildLogLine(CellScan record, Location result, CellBatch candidates, LocateQuery query, int radius, boolean file) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(ApiConfig.getInstance().now());
            sb.append(";");
            sb.append(radius);
            sb.append(";");
            sb.append(file);
            sb.append(";");
            sb.append("{");
            // Only records that are both valid and usable appear inside the braces.
            for (CellRecord cellRecord : record.records) {
                if (cellRecord.valid && cellRecord.usable) {
                    sb.append(cellRecord.toString());
                }
            }
            sb.append("};");
            sb.append(LocationFormat.describe(result)).append(";");
            sb.append(candidates.cells.toString()).append(";");
            sb.append(query.toString());

            return sb.toString();
        } catch (Exception e) {
            GnssLog.logException(e);
        }
        // An empty string is logged when building fails.
        return "";
    }

    // keeps at most 30 recent cells, strongest signal first, and returns their ids comma-separated
    public final String collectCells(CellScan record, CellBatch candidates) {
        boolean first = true;
        StringBuilder cellsString = new StringBuilder();
        List<CellIdentity> cells = record.cells;
        if (cells.size() > 0) {
            ArrayList<CellIdentity> mobileList = new ArrayList<>();
            for (int j = 0; j < cells.size(); j++) {
                CellIdentity mobile = cells.get(j);
                if (mobile == null) {
                    continue;
                }
                // The time difference is divided by 1000 and truncated, e.g. 45,900 becomes 45,
                // then compared with getMaxAge().
                int age = (int) (((ApiConfig.getInstance().now() - mobile.time) / 1000));
                if (age < ObservationBuilder.getInstance().getMaxAge()) {
                    mobileList.add(mobile);
                }
            }
            Collections.sort(mobileList, comparator);
            int len = Math.min(mobileList.size(), 30);
            // cellCount is set before the -1 key check below, so it can exceed the number of
            // entries put into candidates.cells.
            candidates.cellCount = len;
            for (int i = 0; i < len; i++) {
                CellIdentity mobile = mobileList.get(i);
                if (mobile != null) {
                    long id = CellKeys.toKey(mobile.cellKey);
                    // Cells whose key converts to -1 are skipped, and commas go only between
                    // accepted ids, so ids 11, -1, 12 give "11,12". A repeated id is written twice
                    // while the map keeps the later, weaker sample.
                    if (id != -1) {
                        if (first) {
                            first = false;
                        } else {
                            cellsString.append(',');
                        }
                        cellsString.append(id);
                        CellSample cell = new CellSample();
                        cell.cellId = id;
                        cell.cellKey = mobile.cellKey;
                        cell.signal = mobile.signal;
                        candidates.cells.put(id, cell);
                    }
                }
            }
        }
        return cellsString.toString();
    }

    public final LocateQuery buildRequest(CellScan record) {
        // The timestamp passed to the store is parsed back out of the scan's key.
        String key = CellKeys.keyOf(record);
        long ts = CellKeys.parseTime(key);
        return SampleStore.getInstance().loadQuery(key,ts);
    }

    public void start3() {
        scanner.start();
        if (SdkConfig.getMode() == 8){
            trainTask =  ApiConfig.getScheduler().schedule("offlineTrainLocatioin", 10, new TaskListener() {
                @Override
                public void onResult(RequestOptions task) {
                    // Handler arrives asynchronously; saves posted before this run inline.
                    handler = ApiConfig.getScheduler().createHandler(task, null);
                }
            });
            trainTask.start();
        }
    }

    public final void saveResult(LocateQuery request, CellBatch result) {
        CorrectionUtil.saveRecord(request);
        CorrectionUtil.saveCandidates(result);
        SampleTracker.getInstance().track(request);
        saveCount++;
        // The store is cleared on the 21st save, when the counter reaches 21, and counting
        // restarts from 0.
        if (saveCount > 20) {
            SampleStore.getInstance().clear();
            saveCount = 0;
        }
    }

    public void correctLocation(CellScan record, Location location, String wifis) {
        // Correction runs only when accuracy is not above the configured maximum, e.g. with a
        // maximum of 50, accuracy 50 passes and 51 does not.
        if (location != null && settings != null && !(location.getAccuracy() > settings.getMaxError())) {
            LocateQuery request = buildRequest(record);
            CellBatch result = loadCandidates(record);
            CorrectionUtil.correctCells(context, request, result, location, wifis);
        }
    }

    public final CellBatch loadCandidates(CellScan record) {
        CellBatch result = new CellBatch();
        String cellIds = collectCells(record, result);
        SampleStore.getInstance().saveCells(cellIds,result);
        return result;
    }

    public void stop() {
        scanner.stop();
        // Outside mode 8 no handler or task is created, so only the scanner needs stopping.
        if (SdkConfig.getMode() == 8) {
            if (handler != null) {
                handler.cancel(null);
                handler = null;
            }
            if (trainTask != null) {
                trainTask.stop();
            }
        }
    }

    public void pause() {
        scanner.pause();
    }

    public void resume() {
        scanner.resume();
    }

    public static class RecordComparator implements Comparator<CellIdentity> {

        @Override
        public int compare(CellIdentity o1, CellIdentity o2) {
            int signal1 = o1.signal;
            int signal2 = o2.signal;
            // Arguments are swapped to sort by descending signal, so -60 comes before -80.
            return Integer.compare(signal2, signal1);
        }
    }
}
