package scan;

import cell.CellRecord;
import identity.CellIdentity;

import java.util.ArrayList;
import java.util.List;

/**
 * One scan of cells. cellRecords, records and cells are one list (the readings); identities and
 * cellIdentities are one list (the cells' identities). servingCell and servingCellIdentity are the
 * same connected record. result says how locating the scan went.
 */
public class CellScan {
    public List<CellRecord> cellRecords = new ArrayList<>();
    public List<CellRecord> records = cellRecords;
    public List cells = cellRecords;
    public List<CellIdentity> identities = new ArrayList<>();
    public List<CellIdentity> cellIdentities = identities;
    public CellRecord servingCell;
    public CellIdentity servingCellIdentity;
    public Result result = new Result();

    public CellScan() {
    }

    // Adds every CellRecord of items (e.g. ServiceRegistry's items), in order.
    public CellScan(List items) {
        if (items != null) {
            for (Object item : items) {
                if (item instanceof CellRecord) add((CellRecord) item);
            }
        }
    }

    /**
     * Adds the record and its identity. The first connected record becomes the serving cell.
     */
    public void add(CellRecord record) {
        cellRecords.add(record);
        identities.add(record);
        if (record.connected && servingCell == null) {
            servingCell = record;
            servingCellIdentity = record;
        }
    }

    public class Result {
        // 0 when the scan was located, otherwise the cause the locator set.
        public int failCause;

        public int getFailCause() {
            return failCause;
        }

        /**
         * "" for a scan without records; otherwise "n:count,v:valid count,s:serving key", with
         * ",f:failCause" appended when withCause is set and locating failed.
         */
        public String describe(boolean withCause) {
            if (cellRecords.isEmpty()) return "";
            int valid = 0;
            for (CellRecord r : cellRecords) {
                if (r != null && r.valid) valid++;
            }
            String s = "n:" + cellRecords.size() + ",v:" + valid + ",s:" + (servingCell == null ? "" : servingCell.key);
            return withCause && failCause != 0 ? s + ",f:" + failCause : s;
        }
    }
}
