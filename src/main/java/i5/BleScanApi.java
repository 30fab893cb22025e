/*
 * Declares the Bluetooth source: state and permission checks, a scan list, and register calls with
 * options, each paired with a removal.
 */
package i5;

import java.util.List;

import U4.RequestOptions;

/**
 * The Bluetooth source: iBeacon scanning and classic discovery results.
 */
public interface BleScanApi {
    boolean isBluetoothEnabled();

    boolean canScan();

    List getScanList(int windowMs);

    /**
     * Pairs with stopIBeaconScan, which takes the same listener back.
     */
    boolean startIBeaconScan(IBeaconScanListener listener, RequestOptions options);

    boolean stopIBeaconScan(IBeaconScanListener listener);

    boolean setListener(BleScanListener listener, RequestOptions options);

    boolean stop(BleScanListener listener);

    boolean hasScanPermission();
}
