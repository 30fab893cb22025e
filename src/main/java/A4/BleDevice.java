package A4;

/**
 * One Bluetooth device as a scan saw it. Classic discovery fills name, class and connection state;
 * timestamp is elapsed realtime in ms.
 */
public class BleDevice {
    public long timestamp;
    public int rssi;
    public long addressHash;
    public int deviceType;
    public String name;
    public int majorClass;
    public int deviceClass;
    public boolean connected;
    // Set when the device was already handed on in an earlier result.
    public boolean duplicate;
}
