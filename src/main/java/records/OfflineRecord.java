package records;

/**
 * One cell's position from a located scan: micro-degrees, signal score, the ids seen around it
 * (comma list) and the fix time in seconds. saved is set once the record is in the store's file.
 */
public class OfflineRecord {
    public boolean connected;
    public boolean saved;
    public long cellId;
    public int latitude;
    public int longitude;
    public int accuracy;
    public int score;
    public String recent;
    public long timestamp;

    public OfflineRecord(boolean connected, boolean saved, long cellId, int latitude, int longitude, int accuracy,
            int score, String recent, long timestamp) {
        this.connected = connected;
        this.saved = saved;
        this.cellId = cellId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.score = score;
        this.recent = recent;
        this.timestamp = timestamp;
    }
}
