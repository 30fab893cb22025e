/*
 * Produces a position from two offline store lookups: queryWifi, driven by the batch's cell ids
 * and signal, and queryFile, driven by the query's stored position. Each parses a
 * "lat,lon,accuracy" reply into a Location stamped with the current time, altitude "0" and a
 * provider name. On a null reply or any thrown error, each lookup returns null, logging the error.
 * locateWithFallback runs the file lookup first so its result can feed the wifi lookup, writes
 * both results back onto the request and batch, then reports counters and flags the chosen result.
 */
package location.offline;

import geo.Location;
import model.CellBatch;
import model.LocateQuery;
import api.ApiConfig;
import log.GnssLog;
import metrics.MetricsReporter;
import util.StringUtils;

public abstract class LocateSource {


    public static Location locateByWifi(Location fileLocation, CellBatch batch, int radius, int fileRadius) {
        // Nothing is queried when the batch has no cell ids; a file location, when present, is
        // sent as "lat,lon" text together with fileRadius.
        if (batch.cellIds.length() > 0) {
            String cells = batch.cellIds.toString();
            String file = null;
            if (fileLocation != null) {
                file = fileLocation.getLatitude() + "," + fileLocation.getLongitude();
            }
            try {
                String result = ApiConfig.getStore().queryWifi(cells,
                        batch.signal, radius, file, fileRadius);
                if (result != null) {
                    // parts[0] and parts[1] are parsed as doubles, and parts[2] must be an
                    // integer, e.g. "39.9,116.4,35" gives accuracy 35. A short reply or a decimal
                    // accuracy throws, is logged, and yields null.
                    String[] parts = result.split(",");
                    Location location = new Location();
                    location.setTime(ApiConfig.getInstance().now());
                    location.setAltitude(String.valueOf(0));
                    location.setProvider("wifioff");
                    location.setLatitude(Double.parseDouble(parts[0]));
                    location.setLongitude(Double.parseDouble(parts[1]));
                    location.setAccuracy(Integer.parseInt(parts[2]));
                    return location;
                }
            } catch (Throwable e) {
                GnssLog.logException(e);
            }
        }
        return null;
    }


    public static Location locateByFile(LocateQuery request) {
        // Same gate as CorrectionUtil.correctCells: only file-based queries with age above 60 are
        // looked up.
        if (!request.fileBased || request.age <= 60) {
            return null;
        }
        try {
            String result = ApiConfig.getStore().queryFile(request.lat,
                    request.lon, request.radius);
            if (result != null) {
                String[] parts = result.split(",");
                Location location = new Location();
                location.setTime(ApiConfig.getInstance().now());
                location.setAltitude(String.valueOf(0));
                location.setProvider("file");
                location.setLatitude(Double.parseDouble(parts[0]));
                location.setLongitude(Double.parseDouble(parts[1]));
                location.setAccuracy(Integer.parseInt(parts[2]));
                return location;
            }
        } catch (Throwable e) {
            GnssLog.logException(e);
        }
        return null;
    }

    // prefers the wifi result over the file result and reports which sources were tried
    public static Location locateWithFallback(LocateQuery request, CellBatch batch, int radius) {
        // The file lookup must run first because its result is an input to the wifi lookup.
        Location fileLocation = locateByFile(request);
        Location wifiLocation = locateByWifi(fileLocation, batch, radius, request.radius);
        Location result = null;
        // Both results are stored even when null, so the counters below and later readers of
        // request and batch see exactly what each source produced.
        request.fileLocation = fileLocation;
        batch.location = wifiLocation;
        if (wifiLocation != null) {
            result = wifiLocation;
        } else if (fileLocation != null) {
            result = fileLocation;
        }
        // Counters are nested, so an inner one is only sent with its outer ones. With cellCount 5,
        // signal 40 and radius 30, for example, 100502 and 100504 are sent, plus 100506 if wifi
        // gave a result.
        if (!StringUtils.isEmpty(request.source)) {
            MetricsReporter.report(100501);
            if (request.fileBased) {
                MetricsReporter.report(100503);
                if (request.fileLocation != null) {
                    MetricsReporter.report(100505);
                }
            }
        }
        if (batch.cellCount > 0) {
            MetricsReporter.report(100502);
            if (batch.signal > 0) {
                if (batch.signal >= radius) {
                    MetricsReporter.report(100504);
                } else {
                    MetricsReporter.report(100514);
                }
                if (batch.location != null) {
                    MetricsReporter.report(100506);
                }
            }
        }
        // Only a non-null result gets flag "1"; a null means neither source produced a position.
        if (result != null) {
            result.setFlag("1");
        }
        return result;
    }

}
