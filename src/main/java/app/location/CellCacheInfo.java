package app.location;

import java.util.ArrayList;
import java.util.List;

/**
 * A scan's cells as cache entries; mainEntry is the serving cell's entry. Filled by
 * LocationCacheUtil.fillCacheInfo.
 */
public class CellCacheInfo {
    public List<CellEntry> entries = new ArrayList<>();
    public CellEntry mainEntry;

    public static class CellEntry {
        public int type;
        public int signalStrength;
        public long cellId;
        public long timestamp;
        // 1 for the serving cell, else 0.
        public int mainFlag;
    }
}
