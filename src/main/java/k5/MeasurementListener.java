package k5;

import com.amap.location.support.bean.gnss.AmapGnssClock;

import java.util.List;

/**
 * Receives raw GNSS measurements (a list of C4.GnssMeasurement) with their clock.
 */
public interface MeasurementListener {
    void onMeasurementsReceived(List measurements, AmapGnssClock clock);

    void onStatusChanged(int status);
}
