package sort;

import cell.CellRecord;

import java.util.Comparator;

/**
 * The order of the cells of a scan: newest reading first when a request asks for age, else
 * strongest signal first.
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
        return useAge ? Long.compare(b.time, a.time) : Integer.compare(b.signal, a.signal);
    }
}
