package satellite;

/**
 * One satellite of an observation.
 */
public class SatelliteInfo {
    // constellation letter and number, e.g. "G05", "E11"
    public String satId;
    public double pseudorange;
    public double pseudorangeRate;
    public double cn0;
}
