package geo;

/**
 * A fix of the offline locator: degrees, accuracy in metres, time in ms, the provider ("wifioff",
 * "file") and a flag.
 */
public class Location {
    public String provider;
    public double latitude;
    public double longitude;
    public String altitude;
    public float accuracy;
    public long time;
    public String flag;

    public String getProvider() { return provider; }
    public void setProvider(String provider) { this.provider = provider; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public void setAltitude(String altitude) { this.altitude = altitude; }
    public float getAccuracy() { return accuracy; }
    public void setAccuracy(float accuracy) { this.accuracy = accuracy; }
    public void setTime(long time) { this.time = time; }
    public void setFlag(String flag) { this.flag = flag; }

    // On the globe and not the 0,0 placeholder.
    public boolean isValid() {
        return Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180 && !(latitude == 0 && longitude == 0);
    }

    // Great-circle distance in metres (haversine, earth radius 6371 km).
    public double distanceTo(Location o) {
        double dLat = Math.toRadians(o.latitude - latitude);
        double dLon = Math.toRadians(o.longitude - longitude);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(latitude))
                * Math.cos(Math.toRadians(o.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
