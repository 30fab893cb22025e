/*
 * Groups one main cell id, zero when unset, with a set of cell ids; toString prints both.
 */
package app.location;

import java.util.HashSet;

public class CellCluster {
    public long mainCellId;
    public HashSet<Long> allCellIds;

    public CellCluster() {
        this.mainCellId = 0L;
        this.allCellIds = new HashSet<Long>();
    }

    public String toString() {
        return "main: " + this.mainCellId + ", all: " + this.allCellIds.toString();
    }
}
