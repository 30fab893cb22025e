package G4;

/** The access point the device is connected to, taken from the system's WifiInfo. */
public class WifiConnectionInfo {
    public String bssid;
    public String ssid;
    public int rssi;
    public int frequency;
}
