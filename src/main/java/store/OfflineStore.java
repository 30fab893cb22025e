package store;

import api.ApiConfig;
import app.offline.OfflineConfig;
import log.GnssLog;
import records.OfflineRecord;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The mini offline records, one per cell id, held in memory and in a file in the app's files dir
 * (a line "id,connected,lat,lng,accuracy,score,timestamp,recent" per record; of the lines of an id,
 * the newest timestamp wins, as in merge).
 */
public class OfflineStore {
    public static final String FILE = "mini_offline.csv";
    public static volatile OfflineStore instance;
    public final HashMap<Long, OfflineRecord> records = new HashMap<>();

    public static OfflineStore getInstance() {
        if (instance == null) {
            synchronized (OfflineStore.class) {
                if (instance == null) {
                    instance = new OfflineStore();
                }
            }
        }
        return instance;
    }

    public File file() {
        return new File(ApiConfig.getContext().getFilesDir(), FILE);
    }

    // Replaces the records held with those of the file.
    public synchronized void load() {
        records.clear();
        File f = file();
        if (!f.exists()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] p = line.split(",", 8);
                try {
                    OfflineRecord r = new OfflineRecord("1".equals(p[1]), true, Long.parseLong(p[0]), Integer.parseInt(p[2]),
                            Integer.parseInt(p[3]), Integer.parseInt(p[4]), Integer.parseInt(p[5]), p[7], Long.parseLong(p[6]));
                    merge(Collections.singletonMap(r.cellId, r));
                } catch (RuntimeException e) {
                    GnssLog.warn("OfflineStore", "bad line " + line);
                }
            }
        } catch (IOException e) {
            GnssLog.error("OfflineStore", e);
        }
    }

    // Drops records older than OfflineConfig.maxAgeMs, keeps the newest maxRecords and rewrites the file.
    public synchronized void trim() {
        long now = ApiConfig.getInstance().now();
        Iterator<OfflineRecord> it = records.values().iterator();
        while (it.hasNext()) {
            if (now - it.next().timestamp * 1000 > OfflineConfig.maxAgeMs) {
                it.remove();
            }
        }
        if (records.size() > OfflineConfig.maxRecords) {
            List<OfflineRecord> list = new ArrayList<>(records.values());
            list.sort((a, b) -> Long.compare(b.timestamp, a.timestamp));
            for (OfflineRecord r : list.subList(OfflineConfig.maxRecords, list.size())) {
                records.remove(r.cellId);
            }
        }
        write(records.values(), false);
    }

    /**
     * Records of the given comma-joined ids whose quality (100 for a record of a connected cell, its
     * signal score otherwise) reaches score. When both the record and the query have recent ids, they
     * must share one, else the record was made among other cells.
     */
    public synchronized List<OfflineRecord> query(String ids, List<Long> recent, int score) {
        List<OfflineRecord> result = new ArrayList<>();
        for (String id : ids.split(",")) {
            OfflineRecord r = records.get(Long.parseLong(id));
            if (r == null || result.contains(r) || (r.connected ? 100 : r.score) < score) {
                continue;
            }
            boolean near = recent.isEmpty() || r.recent.isEmpty();
            for (String s : r.recent.split(",")) {
                near |= !s.isEmpty() && recent.contains(Long.parseLong(s));
            }
            if (near) {
                result.add(r);
            }
        }
        return result;
    }

    // Appends the records of one scan (cells: their ids) to the file.
    public synchronized void save(String cells, Map<Long, OfflineRecord> offlines) {
        if (write(offlines.values(), true)) {
            GnssLog.debug("OfflineStore", "saved " + cells);
        }
    }

    // Takes the records in, a newer record of an id replacing the older.
    public synchronized void merge(Map<Long, OfflineRecord> offlines) {
        for (OfflineRecord r : offlines.values()) {
            OfflineRecord old = records.get(r.cellId);
            if (old == null || old.timestamp <= r.timestamp) {
                records.put(r.cellId, r);
            }
        }
    }

    public boolean write(Collection<OfflineRecord> list, boolean append) {
        try (FileWriter w = new FileWriter(file(), append)) {
            for (OfflineRecord r : list) {
                w.write(r.cellId + "," + (r.connected ? 1 : 0) + "," + r.latitude + "," + r.longitude + "," + r.accuracy
                        + "," + r.score + "," + r.timestamp + "," + r.recent + "\n");
                r.saved = true;
            }
            return true;
        } catch (IOException e) {
            GnssLog.error("OfflineStore", e);
            return false;
        }
    }
}
