package W4;

import java.util.List;

import log.GnssLog;

/**
 * Logs a cell list a source delivered: the source's bit (2 for cells), the count and each cell.
 */
public class CellDataRecorder {
    public static void record(long source, List cells) {
        StringBuilder sb = new StringBuilder("src=").append(source).append(",n=").append(cells.size());
        for (Object cell : cells) {
            sb.append(";").append(cell);
        }
        GnssLog.debug("celldata", sb.toString());
    }
}
