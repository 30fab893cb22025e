// Stand-in for the product's native offline positioning engine, which loads the positions of
// cells from its data files. Here they are put in with put(). Its rules: a cell id's position is
// held in 1e-7 degrees; queryWifi answers the mean position and mean accuracy of the listed ids it
// holds (the file fix, when given, counts as one more with fileRadius), null when it holds none;
// queryFile answers the file position it is given, decoded; fromMicro turns 1e-7 degrees into
// microdegrees.
package engine;

import java.util.HashMap;
import java.util.Map;

public class OfflineEngine {
    // id -> {lat, lon (1e-7 degrees), accuracy (m)}
    public final Map<Long, int[]> positions = new HashMap<>();

    public OfflineEngine() {
    }

    public synchronized void put(long id, double lat, double lon, int accuracy) {
        positions.put(id, new int[] {(int) Math.round(lat * 1e7), (int) Math.round(lon * 1e7), accuracy});
    }

    // "lat,lon,accuracy" in degrees and metres. signal and radius don't change the answer.
    public synchronized String queryWifi(String ids, int signal, int radius, String file, int fileRadius) {
        double lat = 0, lon = 0, acc = 0;
        int n = 0;
        for (String id : ids.split(",")) {
            int[] p = positions.get(Long.parseLong(id));
            if (p != null) {
                lat += p[0] / 1e7;
                lon += p[1] / 1e7;
                acc += p[2];
                n++;
            }
        }
        if (n == 0) {
            return null;
        }
        if (file != null) {
            String[] f = file.split(",");
            lat += Double.parseDouble(f[0]);
            lon += Double.parseDouble(f[1]);
            acc += fileRadius;
            n++;
        }
        return lat / n + "," + lon / n + "," + Math.round(acc / n);
    }

    public String queryFile(int lat, int lon, int radius) {
        return fromMicro(lat) / 1e6 + "," + fromMicro(lon) / 1e6 + "," + radius;
    }

    public long fromMicro(int v) {
        return Math.round(v / 10.0);
    }
}
