package format;

import cell.CellRecord;
import scan.CellScan;

/**
 * Keys of the offline locator.
 */
public class CellKeys {
    /**
     * A cell's id from its "mcc|mnc|lac|cid" key: a 63-bit hash of it; -1 when the key is
     * missing or has an unknown (-1) part.
     */
    public static long toKey(String cellKey) {
        if (cellKey == null || cellKey.isEmpty() || ("|" + cellKey + "|").contains("|-1|")) {
            return -1;
        }
        long h = 1125899906842597L;
        for (int i = 0; i < cellKey.length(); i++) {
            h = 31 * h + cellKey.charAt(i);
        }
        return h & Long.MAX_VALUE;
    }

    // The scan's key: its serving cell's "mcc|mnc|lac|cid" and reading time, "cellKey@time"; "" without one.
    public static String keyOf(CellScan scan) {
        CellRecord serving = scan.servingCell;
        return serving == null || serving.cellKey == null ? "" : serving.cellKey + "@" + serving.time;
    }

    // The time of a scan's key, 0 when it has none.
    public static long parseTime(String key) {
        int at = key.lastIndexOf('@');
        return at < 0 ? 0 : Long.parseLong(key.substring(at + 1));
    }

    // The cell part of a scan's key.
    public static String cellOf(String key) {
        int at = key.lastIndexOf('@');
        return at < 0 ? key : key.substring(0, at);
    }
}
