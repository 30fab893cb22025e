package location;

/**
 * A position worked out by a locator (e.g. the mini offline store, provider "mini") or a fix handed
 * to it for recording. Coordinates in degrees, time in ms, accuracy in metres.
 */
public class LocationResult {
    public long time;
    public String code;
    public String provider;
    public String type;
    public double latitude;
    public double longitude;
    public float accuracy;
    public int level;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getType() {
        return type;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
