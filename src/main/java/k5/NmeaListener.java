package k5;

/**
 * Receives NMEA sentences with their timestamp.
 */
public interface NmeaListener {
    void onNmeaReceived(long timestamp, String nmea);
}
