/*
 * Checks positions held in the sample store against a known location and discards the ones that
 * disagree with it. correctCells first tests the query's own file-based position and then every
 * candidate cell sample. A stored point counts as wrong when its distance from the location
 * exceeds the location's accuracy plus the stored radius: a wrong query is passed to markBad, and
 * wrong samples are passed to removeCell and reported as bytes. dropRejected runs before each
 * comparison, so context state 4 suppresses every check. The two save methods forward to the same
 * store.
 */
package location.offline;

import java.util.ArrayList;
import java.util.List;

import geo.Location;
import locate.LocateContext;
import model.CellBatch;
import model.CellSample;
import model.LocateQuery;
import store.SampleStore;
import metrics.MetricsReporter;
import format.LocationFormat;
import api.ApiConfig;

public abstract class CorrectionUtil {

    // state 4 rejects every stored location
    public static Location dropRejected(LocateContext context, Location location) {
        // A null location returns before context is read, so context is only dereferenced for
        // non-null locations.
        if (location == null) {
            return location;
        }
        if (context.state == 4) {
            return null;
        }
        return location;
    }

    public static void correctCells(LocateContext context, LocateQuery request, CellBatch candidates, Location location, String tag) {
        // Without a valid reference location no distance can be judged, so nothing is marked,
        // removed or reported.
        if (location == null || !location.isValid()) {
            return;
        }
        // Only a file-based query whose age is above 60 is checked; other queries go straight to
        // the candidate loop.
        if (request.fileBased && request.age > 60) {
            try {
                // Stored coordinates go through fromMicro and are divided by 1,000,000, so a
                // converted value of 39904200 becomes 39.9042.
                double lat = ApiConfig.getStore().fromMicro(request.lat) / 1000000.0;
                double lon = ApiConfig.getStore().fromMicro(request.lon) / 1000000.0;
                Location file = new Location();
                file.setLatitude(lat);
                file.setLongitude(lon);
                file.setAccuracy(request.radius);
                file = dropRejected(context, file);
                if (file != null) {
                    double distance = location.distanceTo(file);
                    // With accuracy 30 and radius 50 the tolerance is 80, so a distance of 100
                    // marks the query bad and reports it, while 70 leaves it alone.
                    if (distance > location.getAccuracy() + request.radius) {
                        SampleStore.getInstance().markBad(request);
                        String locationText = LocationFormat.describe(location);
                        String data = request.toString();
                        MetricsReporter.reportBytes(100038,
                                ("cellCorrect: " + tag + "," + locationText + "," + distance + "," + data).getBytes());
                    }
                }
            } catch (Exception e) {

            }
        }
        // errors and mismatches grow together, so index i pairs a distance with its sample in the
        // report.
        List<Double> errors = new ArrayList<>();
        List<CellSample> mismatches = new ArrayList<>();
        for (CellSample sample : candidates.cells.values()) {
            // Samples use the same age threshold as the query, and invalid samples are never
            // compared.
            if (!sample.valid || sample.age <= 60) {
                continue;
            }
            try {
                double lat = ApiConfig.getStore().fromMicro(sample.lat) / 1000000.0;
                double lon = ApiConfig.getStore().fromMicro(sample.lon) / 1000000.0;
                Location sampleLocation = new Location();
                sampleLocation.setLatitude(lat);
                sampleLocation.setLongitude(lon);
                sampleLocation.setAccuracy(sample.radius);
                sampleLocation = dropRejected(context, sampleLocation);
                if (sampleLocation != null) {
                    double distance = location.distanceTo(sampleLocation);
                    if (distance > location.getAccuracy() + sample.radius) {
                        SampleStore.getInstance().removeCell(sample);
                        errors.add(distance);
                        mismatches.add(sample);
                    }
                }
            } catch (Exception e) {

            }
        }
        // The report is sent only when at least one sample was removed; it reads tag, location,
        // then one "[distance,sample]," group per sample, ending with a trailing comma.
        if (mismatches.size() > 0) {
            StringBuilder build = new StringBuilder();
            build.append(tag);
            build.append(",");
            build.append(LocationFormat.describe(location));
            build.append(",");
            for (int i = 0; i < mismatches.size(); i++) {
                build.append("[");
                build.append(errors.get(i));
                build.append(",");
                build.append(mismatches.get(i).toString());
                build.append("],");
            }
            MetricsReporter.reportBytes(100038, ("wifiCorrect: " + build.toString()).getBytes());
        }
    }

    /**
     * saveRecord and saveCandidates forward to the shared SampleStore; OffCoreLocator.saveResult
     * calls them record first.
     */
    public static void saveRecord(LocateQuery record) {
        SampleStore.getInstance().saveQuery(record);
    }

    public static void saveCandidates(CellBatch batch) {
        SampleStore.getInstance().saveBatch(batch);
    }
}
