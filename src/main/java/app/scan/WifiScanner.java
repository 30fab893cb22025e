/*
 * Wraps the system WifiManager behind WifiScanApi. start registers a receiver for scan-result
 * broadcasts, and each broadcast makes a thread-pool task fetch and convert the results and pass
 * them to the listener. startScan2 only asks the system to scan, so its results arrive through
 * that receiver. The other methods read Wi-Fi state, returning false, 0 or null when the call
 * throws.
 */
package app.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import G4.WifiConnectionInfo;
import U4.RequestOptions;
import W4.EventLogger;
import log.GnssLog;
import n5.ScanListener;
import n5.WifiScanApi;
import metrics.MetricsReporter;
import v4.LocationManagerProxy;
import v4.PermissionChecker;
import v4.ScanResultConverter;
import v4.ThreadPool;
import api.ApiConfig;

public class WifiScanner implements WifiScanApi{


    public ScanListener listener;

    /**
     * Does the fetch and conversion on ThreadPool instead of the thread that delivers the
     * broadcast.
     */
    public BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          if (intent != null && WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
            // Uses the platform's resultsUpdated extra, treated as true when extras are missing or
            // lack the key, so the listener can tell fresh results from cached ones.
            final boolean resultsUpdated = intent.getExtras() == null || intent.getExtras().getBoolean("resultsUpdated", true);
            Runnable runnable = new Runnable() {
              public void run() {
                List scanResults = WifiScanner.this.getScanResults2();
                // The listener is called only for a non-null, non-empty list; an empty or failed
                // fetch is not reported.
                if (scanResults != null && scanResults.size() > 0 && WifiScanner.this.listener != null) {
                  WifiScanner.this.listener.onScanResults(scanResults, resultsUpdated);
                  EventLogger.log(4L, scanResults, Boolean.valueOf(resultsUpdated));
                    }
                }
            };
            ThreadPool.getExecutor().execute(runnable);
            }
        }
    };

    /**
     * Returns an empty list when fine location is missing, but null when the fetch or conversion
     * throws.
     */
    @Override
    public List getScanResults2() {
    List list = new ArrayList();
    if (!PermissionChecker.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
      GnssLog.warn("syswifiprd", "getScanResults: no loc permission", Boolean.valueOf(true));

      return list;
    } else {
      try {
        long startTime = System.currentTimeMillis();
        List rawResults = LocationManagerProxy.getWifiManager().getScanResults();
        long fetchedTime = System.currentTimeMillis();
        list = ScanResultConverter.convertScanResults(rawResults);
        long convertedTime = System.currentTimeMillis();
        // record whether fetching and converting the results took long
        MetricsReporter.record(fetchedTime - startTime > 300L ? 110161 :
                        110162);
        MetricsReporter.record(convertedTime - fetchedTime > 100L ? 110163 :
                        110164);

        return list;
      } catch (Exception exception) {
        GnssLog.error("syswifiprd", "", exception);

        return null;
            }
        }
    }



    /**
     * Requires CHANGE_WIFI_STATE and returns the platform's result for whether the scan request
     * was accepted.
     */
    @Override
    public boolean startScan2() {
      if (!PermissionChecker.hasPermission("android.permission.CHANGE_WIFI_STATE")) {
        GnssLog.warn("syswifiprd", "startScan: no loc permission", Boolean.valueOf(true));

        return false;
      } else {
        try {
          return LocationManagerProxy.getWifiManager().startScan();
        } catch (Exception exception) {
          GnssLog.error("syswifiprd", "", exception);

          return false;
            }
        }
    }





  /**
   * The listener is stored before registering, so it is in place when the first broadcast arrives.
   */
  @Override
  public boolean start(ScanListener scanListener, RequestOptions requestOptions) {
    this.listener = scanListener;
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        ApiConfig.getContext().registerReceiver(this.scanReceiver,
            new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION),
            Context.RECEIVER_EXPORTED);
      } else {
        ApiConfig.getContext().registerReceiver(this.scanReceiver,
            new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
      }
      return true;
    } catch (Throwable th) {
      GnssLog.error("syswifiprd", "", th);
      return false;
    }
  }

  /**
   * Unregistering a receiver that is not registered throws in the platform, which is logged here;
   * the result is always true.
   */
  @Override
  public boolean stop(ScanListener scanListener) {
    try {
      ApiConfig.getContext().unregisterReceiver(this.scanReceiver);
    } catch (Throwable th) {
      GnssLog.error("syswifiprd", "", th);
    }
    return true;
  }

  @Override
  public boolean isWifiEnabled2() {
    try {
      return LocationManagerProxy.getWifiManager().isWifiEnabled();
    } catch (Exception exception) {
      GnssLog.error("syswifiprd", "", exception);

      return false;
        }
    }


  @Override
  public WifiConnectionInfo getConnectionInfo2() {
    try {
      return ScanResultConverter.toConnectionInfo(LocationManagerProxy.getWifiManager().getConnectionInfo());
        } catch (Exception exception) {
      GnssLog.error("syswifiprd", "", exception);
      return null;
        }
    }
  @Override
    public boolean isScanAlwaysAvailable2() {
      try {
        return LocationManagerProxy.getWifiManager().isScanAlwaysAvailable();
      } catch (Exception exception) {
        GnssLog.error("syswifiprd", "", exception);

        return false;
            }
        }




    /**
     * Stays 0 below API 30 or when there is no connection info.
     */
    @Override
    public int getWifiStandard() {
        int wifiStandard = 0;
        try {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WifiInfo connectionInfo = LocationManagerProxy.getWifiManager().getConnectionInfo();
            if (connectionInfo != null) {
              wifiStandard = connectionInfo.getWifiStandard();
            }
          }
      } catch (Exception e) {
        GnssLog.error("syswifiprd", "", e);
      }
        return wifiStandard;
    }

}
