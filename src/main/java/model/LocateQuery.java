package model;

import geo.Location;

/**
 * The serving cell's lookup: source is the scan's key ("" without a serving cell), key the cell's.
 * fileBased when the store holds a position for the cell (lat/lon in the offline engine's unit,
 * radius in metres) saved age seconds before time.
 */
public class LocateQuery {
    public String source = "";
    public String key = "";
    public long time;
    public boolean fileBased;
    public int lat;
    public int lon;
    public int radius;
    public int age;
    public Location fileLocation;

    @Override
    public String toString() {
        return key + "," + fileBased + "," + lat + "," + lon + "," + radius + "," + age;
    }
}
