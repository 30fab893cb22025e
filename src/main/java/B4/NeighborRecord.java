package B4;

import cell.CellRecord;

/**
 * A neighbouring (not registered) cell. signalStrength is its strength in ASU, the unit neighbour
 * lists report in.
 */
public class NeighborRecord extends CellRecord {
    public int signalStrength;

    public NeighborRecord(int type, int mcc, int mnc, int lac, long cid) {
        super(type, mcc, mnc, lac, cid, false);
    }
}
