// Stands in for the product's native indoor/outdoor engine (a model run in native code).
// Rule: init reads <modelDir>/rf_model.conf (outdoor_count, indoor_count) and keeps the four model
// settings {status mean, status spread, measurement mean, measurement spread}; it answers 1, or 0
// when the file can't be read or has no counts. A satellite is strong when its C/N0 >= mean + spread
// of its kind. With n satellites of which s are strong: s >= outdoor_count gives state 2 (outdoor)
// at 100*s/n, s <= indoor_count gives state 1 (indoor) at 100*(n-s)/n, anything between state 0 at
// 50. An empty list, or no init, leaves the results as given. inputGps and setResult keep their inputs.
package engine;

import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;

import C4.SatelliteData;
import com.amap.location.support.bean.gnss.AmapGnssClock;
import measurement.GnssMeasurement2;

public class IodEngine {
    public double[] settings;
    public int outdoorCount;
    public int indoorCount;
    public double[] lastGps;
    public long[] lastResult;

    public int init(String modelDir, double[] settings) {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(modelDir + "/rf_model.conf")) {
            p.load(in);
            outdoorCount = Integer.parseInt(p.getProperty("outdoor_count"));
            indoorCount = Integer.parseInt(p.getProperty("indoor_count"));
        } catch (Exception e) {
            return 0;
        }
        this.settings = settings;
        return 1;
    }

    public void discernSatellites(List satellites, long time, int[] results) {
        float[] cn0 = new float[satellites.size()];
        for (int i = 0; i < cn0.length; i++) {
            cn0[i] = ((SatelliteData) satellites.get(i)).cn0DbHz;
        }
        discern(cn0, 0, results);
    }

    public void discernMeasurements(List measurements, AmapGnssClock clock, long time, double lat, double lon,
                                    double alt, int[] results) {
        float[] cn0 = new float[measurements.size()];
        for (int i = 0; i < cn0.length; i++) {
            cn0[i] = (float) ((GnssMeasurement2) measurements.get(i)).cn0DbHz;
        }
        discern(cn0, 2, results);
    }

    void discern(float[] cn0, int kind, int[] results) {
        if (settings == null || cn0.length == 0) {
            return;
        }
        int n = cn0.length;
        int s = 0;
        for (float c : cn0) {
            if (c >= settings[kind] + settings[kind + 1]) {
                s++;
            }
        }
        results[0] = s >= outdoorCount ? 2 : s <= indoorCount ? 1 : 0;
        results[1] = s >= outdoorCount ? 100 * s / n : s <= indoorCount ? 100 * (n - s) / n : 50;
    }

    public void inputGps(long time, long elapsed, double lat, double lon, double alt, double speed, double bearing,
                         double accuracy) {
        lastGps = new double[]{time, elapsed, lat, lon, alt, speed, bearing, accuracy};
    }

    public void setResult(long time, int state, int subState) {
        lastResult = new long[]{time, state, subState};
    }
}
