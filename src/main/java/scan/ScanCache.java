package scan;

public class ScanCache {
    // The key the cells of the next scans are ordered by ("rssi" or "age"), as the scan logs name it.
    public static volatile String sortKey = "rssi";
}
