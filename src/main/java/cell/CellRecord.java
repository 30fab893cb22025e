package cell;

import identity.CellIdentity;

/**
 * A reading of one cell, built by v4.CellUtils. connected marks the serving (registered) cell;
 * B4.NeighborRecord is a neighbour.
 */
public class CellRecord extends CellIdentity {
    // 1 GSM, 2 CDMA, 3 WCDMA, 4 LTE, 5 NR, 6 TD-SCDMA.
    public int type;
    // The identity parts are known: the cell id is set and no part is unknown.
    public boolean valid;
    public boolean connected;
    // The signal is a real reading.
    public boolean usable;

    public CellRecord() {
    }

    /**
     * Sets the identity, keys and validity; unknown parts are given as -1.
     */
    public CellRecord(int type, int mcc, int mnc, int lac, long cid, boolean connected) {
        this.type = type;
        this.connected = connected;
        this.cellId = cid > 0 ? cid : 0L;
        this.cellKey = mcc + "|" + mnc + "|" + lac + "|" + cid;
        this.key = type + "|" + this.cellKey;
        this.valid = mcc >= 0 && mnc >= 0 && lac >= 0 && cid > 0;
    }

    public String getKey() {
        return key;
    }

    public String getCellInfo() {
        return cellKey;
    }

    public long getCellId() {
        return cellId;
    }

    public int getType() {
        return type;
    }

    public int getSignalStrength() {
        return signal;
    }

    public long getTimestamp() {
        return time;
    }

    public boolean isValid() {
        return valid;
    }

    public String toString() {
        return key + "," + signal + "," + (connected ? 1 : 0) + ";";
    }
}
