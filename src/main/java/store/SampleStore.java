package store;

import java.util.HashMap;
import java.util.Map;

import api.ApiConfig;
import format.CellKeys;
import model.CellBatch;
import model.CellSample;
import model.LocateQuery;

/**
 * The offline locator's samples, in memory: serving-cell lookups by cell key and candidate cells
 * by id. The first save of a cell is kept, with the position the offline engine holds for it, if
 * any, until it is removed.
 */
public class SampleStore {
    public static final SampleStore instance = new SampleStore();
    public final Map<String, LocateQuery> queries = new HashMap<>();
    public final Map<Long, CellSample> samples = new HashMap<>();

    public static SampleStore getInstance() {
        return instance;
    }

    // A lookup for the scan key; with the stored position of its cell, aged against ts.
    public synchronized LocateQuery loadQuery(String key, long ts) {
        LocateQuery q = new LocateQuery();
        q.source = key;
        q.key = CellKeys.cellOf(key);
        q.time = ts;
        LocateQuery stored = queries.get(q.key);
        if (stored != null && stored.fileBased) {
            q.fileBased = true;
            q.lat = stored.lat;
            q.lon = stored.lon;
            q.radius = stored.radius;
            q.age = (int) ((ts - stored.time) / 1000);
        }
        return q;
    }

    // Takes the ids of the batch and fills its samples from the stored ones, aged against now.
    public synchronized void saveCells(String ids, CellBatch batch) {
        batch.cellIds = ids;
        batch.signal = 0;
        long now = ApiConfig.getInstance().now();
        for (CellSample s : batch.cells.values()) {
            CellSample stored = samples.get(s.cellId);
            if (stored != null && stored.valid) {
                s.valid = true;
                s.lat = stored.lat;
                s.lon = stored.lon;
                s.radius = stored.radius;
                s.age = (int) ((now - stored.time) / 1000);
                batch.signal++;
            }
        }
    }

    // The first save of a cell's lookup takes the position the offline engine holds for it, kept now.
    public synchronized void saveQuery(LocateQuery q) {
        if (!q.key.isEmpty() && !queries.containsKey(q.key)) {
            int[] p = ApiConfig.getStore().positions.get(CellKeys.toKey(q.key));
            if (p != null) {
                q.fileBased = true;
                q.lat = p[0];
                q.lon = p[1];
                q.radius = p[2];
            }
            q.time = ApiConfig.getInstance().now();
            queries.put(q.key, q);
        }
    }

    // The first save of a cell sample takes the position the offline engine holds for it.
    public synchronized void saveBatch(CellBatch batch) {
        long now = ApiConfig.getInstance().now();
        for (CellSample s : batch.cells.values()) {
            if (!samples.containsKey(s.cellId)) {
                if (s.time == 0) {
                    s.time = now;
                }
                int[] p = ApiConfig.getStore().positions.get(s.cellId);
                if (p != null) {
                    s.valid = true;
                    s.lat = p[0];
                    s.lon = p[1];
                    s.radius = p[2];
                }
                samples.put(s.cellId, s);
            }
        }
    }

    // The cell's stored position is wrong: it is dropped.
    public synchronized void markBad(LocateQuery q) {
        queries.remove(q.key);
    }

    public synchronized void removeCell(CellSample s) {
        samples.remove(s.cellId);
    }

    public synchronized void clear() {
        queries.clear();
        samples.clear();
    }
}
