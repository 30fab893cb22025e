package i5;

import java.util.List;

import A4.BleDevice;

public interface BleScanListener {
    /** type is the kind of scan: 1 classic discovery, 2 LE (iBeacon). */
    void onDevicesUpdated(int type, List<BleDevice> devices);
}
