package A4;

/**
 * An iBeacon: its uuid, major and minor, and the distance in metres worked out from tx power and RSSI.
 */
public class IBeaconDevice extends BleDeviceBasic {
    public String uuid;
    public int major;
    public int minor;
    public double distance;
}
