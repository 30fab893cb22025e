package n5;

import java.util.List;

import G4.WifiConnectionInfo;
import U4.RequestOptions;

/** The system Wi-Fi source: scans, their results and the state of the Wi-Fi radio. */
public interface WifiScanApi {
    List getScanResults2();

    boolean startScan2();

    boolean start(ScanListener listener, RequestOptions options);

    boolean stop(ScanListener listener);

    boolean isWifiEnabled2();

    WifiConnectionInfo getConnectionInfo2();

    boolean isScanAlwaysAvailable2();

    int getWifiStandard();
}
