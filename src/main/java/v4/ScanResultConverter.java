package v4;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import java.util.ArrayList;
import java.util.List;

import G4.WifiConnectionInfo;

/** Turns the system's Wi-Fi scan results and connection info into the library's records. */
public class ScanResultConverter {

    /** One access point of a scan, with what a located scan needs. */
    public static class WifiRecord {
        public String bssid;
        public String ssid;
        public int level;
        public int frequency;
        /** microseconds since boot, as ScanResult gives it */
        public long timestamp;
    }

    public static List<WifiRecord> convertScanResults(List<ScanResult> results) {
        List<WifiRecord> list = new ArrayList<>(results.size());
        for (ScanResult r : results) {
            WifiRecord w = new WifiRecord();
            w.bssid = r.BSSID;
            w.ssid = r.SSID;
            w.level = r.level;
            w.frequency = r.frequency;
            w.timestamp = r.timestamp;
            list.add(w);
        }
        return list;
    }

    public static WifiConnectionInfo toConnectionInfo(WifiInfo info) {
        WifiConnectionInfo c = new WifiConnectionInfo();
        c.bssid = info.getBSSID();
        c.ssid = info.getSSID();
        c.rssi = info.getRssi();
        c.frequency = info.getFrequency();
        return c;
    }
}
