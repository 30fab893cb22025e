package com.amap.location.support.security.gnssrtk;

import java.util.Arrays;

/**
 * The solver's result: a time, b time base, c satellites used, i clock states (i[4] drift, s/s),
 * j solutions since the solver's reset (0 if this failed), l accuracy (m), m bearing (deg), n speed (m/s), o speed
 * accuracy (m/s), r solution state, s detail.
 */
public class RtkSolM {
    public double a;
    public long b;
    public int c;
    public double[] i = new double[5];
    public int j;
    public double l;
    public double m;
    public double n;
    public double o;
    public int r;
    public String s;

    public void a() {
        a = 0;
        b = 0;
        c = 0;
        j = 0;
        Arrays.fill(i, 0);
        l = m = n = o = 0;
        r = 0;
        s = null;
    }
}
