package model;

/**
 * One cell of a batch, with the position the sample store holds for it (lat/lon in the offline
 * engine's unit, radius in metres, age in seconds; valid when a position is held).
 */
public class CellSample {
    public long cellId;
    public String cellKey;
    public int signal;
    public boolean valid;
    public int lat;
    public int lon;
    public int radius;
    public int age;
    // when the store first saved it, ms
    public long time;

    @Override
    public String toString() {
        return cellId + "," + signal + "," + lat + "," + lon + "," + radius + "," + age;
    }
}
