package i5;

/**
 * Receives the averaged iBeacons of the last second, with type 2.
 */
public interface IBeaconScanListener extends BleScanListener {
}
