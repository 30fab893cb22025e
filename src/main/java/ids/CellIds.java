package ids;

/**
 * Numeric ids of cells for the offline store: a 63-bit hash of the parts of a cell key
 * ("mcc|mnc|lac|cid"), so one cell gets the same id in every scan and run. -1 when a part is
 * missing or unknown.
 */
public class CellIds {
    public static long cellIdOf(String cellKey) {
        String[] parts = cellKey == null ? new String[0] : cellKey.split("\\|");
        if (parts.length != 4) {
            return -1;
        }
        long h = 0xcbf29ce484222325L;
        for (String part : parts) {
            long v;
            try {
                v = Long.parseLong(part);
            } catch (NumberFormatException e) {
                return -1;
            }
            if (v < 0) {
                return -1;
            }
            h = (h ^ v) * 0x100000001b3L;
        }
        return h & Long.MAX_VALUE;
    }

    // key is "type|mcc|mnc|lac|cid"; the radio type is left out, as in cellIdOf.
    public static long identityIdOf(String key) {
        int i = key == null ? -1 : key.indexOf('|');
        return i < 0 ? -1 : cellIdOf(key.substring(i + 1));
    }
}
