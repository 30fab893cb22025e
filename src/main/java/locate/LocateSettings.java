package locate;

/**
 * Settings of the offline locator.
 */
public class LocateSettings {
    // report each locate attempt
    public boolean enabled = true;
    // a location less accurate than this (m) corrects nothing
    public int maxError = 100;
    // ms between the scan driver's Wi-Fi scans
    public long scanInterval = 10000;

    public boolean isEnabled() {
        return enabled;
    }

    public int getMaxError() {
        return maxError;
    }
}
