package com.amap.location.support.bean.location;

import android.os.Bundle;

/**
 * A location fix as the library hands it on. The one-letter accessors are the names its callers use.
 */
public class AmapLocation {
    public String provider;
    public int type;
    public int code;
    public double latitude;
    public double longitude;
    public double altitude;
    public long time;
    public long elapsedRealtimeNanos;
    public float accuracy;
    public float bearing;
    public float speed;
    public float bearingAccuracy;
    public float speedAccuracy;
    public float verticalAccuracy;
    /** LocationChecker's answer for the platform fix: 1 when it was mocked. */
    public int mockFlag;
    /** Where the fix comes from, e.g. 768/770 from the ROM's SourceType, 256 + mode from the solver. */
    public int sourceType;
    public int iodState = -1;
    public int iodSubState = -1;
    public Bundle extras = new Bundle();

    public AmapLocation(String provider, int type, int code) {
        this.provider = provider;
        this.type = type;
        this.code = code;
    }

    /** A location is usable when it exists, lies on the globe and is not the 0,0 placeholder. */
    public static boolean l0(AmapLocation l) {
        return l != null && !(l.latitude == 0 && l.longitude == 0)
                && Math.abs(l.latitude) <= 90 && Math.abs(l.longitude) <= 180;
    }

    public float b() { return accuracy; }
    public double c() { return altitude; }
    public float d() { return bearing; }
    public double k() { return latitude; }
    public long m() { return time; }
    public double n() { return longitude; }
    public String y() { return provider; }
    public float B() { return speed; }
    public int D() { return sourceType; }
    public int E() { return mockFlag; }
    public Object o(String key) { return extras.get(key); }
    public boolean G(String key) { return extras.containsKey(key); }

    public void L(float v) { accuracy = v; }
    public void M(double v) { altitude = v; }
    public void N(float v) { bearing = v; }
    public void O(float v) { bearingAccuracy = v; }
    public void Q(int v) { mockFlag = v; }
    public void T(int v) { iodState = v; }
    public void U(int v) { iodSubState = v; }
    public void V(double v) { latitude = v; }
    public void W(long v) { elapsedRealtimeNanos = v; }
    public void X(long v) { time = v; }
    public void Y(double v) { longitude = v; }
    public void b0(String v) { provider = v; }
    /** Adds the given extras to this location's own; keys already set are overwritten. */
    public void c0(Bundle b) { if (b != null) extras.putAll(b); }
    public void e0(float v) { speed = v; }
    public void f0(float v) { speedAccuracy = v; }
    public void h0(int v) { sourceType = v; }
    public void j0(float v) { verticalAccuracy = v; }

    public void K(String key, int v) { extras.putInt(key, v); }
    public void K(String key, long v) { extras.putLong(key, v); }
    public void K(String key, byte v) { extras.putByte(key, v); }
    public void K(String key, String v) { extras.putString(key, v); }
    public void K(String key, byte[] v) { extras.putByteArray(key, v); }
}
