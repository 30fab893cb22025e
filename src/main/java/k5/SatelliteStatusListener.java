package k5;

import java.util.List;

/**
 * Receives the GNSS engine's state and the satellites in view (a list of C4.SatelliteData).
 */
public interface SatelliteStatusListener {
    void onStarted();

    void onStopped();

    void onFirstFix(int ttffMillis);

    void onSatelliteChanged(int usedCount, float avgCn0, List satellites);
}
