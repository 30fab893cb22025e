/*
 * Holds one GNSS epoch, its clock and its measurement list, stamped at construction with
 * ApiConfig's current time as receiveTime and elapsed time as baseTime. GnssAlgo uses receiveTime
 * as the epoch key for batching and passes baseTime to the solver.
 */
package app.gnss;

import com.amap.location.support.bean.gnss.AmapGnssClock;

import measurement.GnssMeasurement2;
import api.ApiConfig;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class GnssMeasurementsEvent2 implements Serializable {
    public AmapGnssClock clock;
    public List<GnssMeasurement2> measurements;
    public boolean valid;
    public long receiveTime; //接收到消息的时间点
    public long baseTime;


    public GnssMeasurementsEvent2(List<GnssMeasurement2> measurements, AmapGnssClock clock) {


        this.clock = clock;
        this.measurements = measurements;
        this.receiveTime = ApiConfig.getInstance().getCurrentTime();
        this.baseTime = ApiConfig.getInstance().getElapsedTime();



    }

    @Override
    public String toString() {
        // Expects clock and measurements to be non-null; either being null throws
        // NullPointerException.
        StringBuilder ret = new StringBuilder("[ AmapGnssMeasurementsEvent:\n\n");

        ret.append(this.clock.toString());
        ret.append("\n");
        Iterator<GnssMeasurement2> iterator = this.measurements.iterator();

        while (iterator.hasNext()) {
            GnssMeasurement2 measurement = iterator.next();
            ret.append(measurement.toString());
            ret.append("\n");
        }

        ret.append("]");
        return ret.toString();
    }

}
