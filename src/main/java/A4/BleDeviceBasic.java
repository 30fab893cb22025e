package A4;

/**
 * An LE advertiser that is not an iBeacon: its tx power and the raw advertisement.
 */
public class BleDeviceBasic extends BleDevice {
    public int txPower;
    public byte[] rawBytes;
}
