package identity;

/**
 * Identity of one cell as a scan lists it. cell.CellRecord extends it, so every record of a scan
 * is also its identity.
 * key is "type|mcc|mnc|lac|cid" (unique per cell, also CellRecord.getKey()); cellKey is
 * "mcc|mnc|lac|cid" (the cell without its radio type, also CellRecord.getCellInfo()). Unknown
 * parts are -1.
 */
public class CellIdentity {
    // Cell id (cid, ci, basestation id or nci); 0 when unknown.
    public long cellId;
    public String key;
    public String cellKey;
    // Signal in dBm, higher is stronger.
    public int signal;
    // Signal level 0 (none) to 4 (great).
    public int level;
    // When the reading was taken, in ApiConfig clock now() milliseconds.
    public long time;
}
