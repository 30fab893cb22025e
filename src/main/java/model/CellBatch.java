package model;

import java.util.LinkedHashMap;
import java.util.Map;

import geo.Location;

/**
 * The candidate cells of one locate: samples by id (strongest first), their ids comma-separated,
 * how many the scan gave (cellCount), how many have a stored position (signal), and the engine's
 * fix from them (location).
 */
public class CellBatch {
    public Map<Long, CellSample> cells = new LinkedHashMap<>();
    public int cellCount;
    public String cellIds = "";
    public int signal;
    public Location location;
}
