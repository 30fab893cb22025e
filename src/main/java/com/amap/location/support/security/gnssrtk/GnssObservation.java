package com.amap.location.support.security.gnssrtk;

import java.util.ArrayList;

import satellite.SatelliteInfo;

/**
 * One epoch of measurements prepared for the solver.
 */
public class GnssObservation {
    // number of satellites usable for the solve
    public int a;
    // time of the epoch, ms
    public long b;
    // the usable satellites
    public ArrayList<SatelliteInfo> c = new ArrayList<>();
}
