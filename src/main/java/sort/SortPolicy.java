package sort;

import cell.CellRecord;

import java.util.Comparator;

/**
 * The order of the cells of a scan: cells with a signal reading before those without; among them
 * newest reading first when a request asks for age, else strongest signal first.
 */
public class SortPolicy implements Comparator<CellRecord> {
    public static final SortPolicy instance = new SortPolicy();
    public volatile boolean useAge;

    public static SortPolicy getInstance() {
        return instance;
    }

    public void setUseAge(boolean useAge) {
        this.useAge = useAge;
    }

    @Override
    public int compare(CellRecord a, CellRecord b) {
        if (a.usable != b.usable) {
            return a.usable ? -1 : 1;
        }
        return useAge ? Long.compare(b.time, a.time) : Integer.compare(b.signal, a.signal);
    }
}
