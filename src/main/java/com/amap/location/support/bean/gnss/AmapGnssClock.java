package com.amap.location.support.bean.gnss;

import java.io.Serializable;

/**
 * A copy of the platform's GnssClock. Bits of flags tell which optional values are present:
 * 1 leap second, 2 time uncertainty, 4 full bias, 8 bias, 16 bias uncertainty, 32 drift,
 * 64 drift uncertainty, 128 elapsed realtime, 256 elapsed realtime uncertainty.
 */
public class AmapGnssClock implements Serializable {
    public int flags;
    /** describeContents */
    public int b;
    /** bias nanos */
    public double c;
    /** bias uncertainty nanos */
    public double d;
    /** drift nanos per second */
    public double e;
    /** drift uncertainty nanos per second */
    public double f;
    /** elapsed realtime nanos */
    public long g;
    /** elapsed realtime uncertainty nanos */
    public double h;
    /** full bias nanos */
    public long i;
    /** hardware clock discontinuity count */
    public int j;
    /** leap second */
    public int k;
    /** time nanos */
    public long l;
    /** time uncertainty nanos */
    public double m;

    /** Marks the value of the given bit as present. */
    public void f(int flag) {
        flags |= flag;
    }

    @Override
    public String toString() {
        return "AmapGnssClock[timeNanos=" + l + ", fullBiasNanos=" + i + ", biasNanos=" + c + ", driftNanosPerSecond=" + e
                + ", discontinuityCount=" + j + ", leapSecond=" + k + ", elapsedRealtimeNanos=" + g + ", flags=" + flags + "]";
    }
}
