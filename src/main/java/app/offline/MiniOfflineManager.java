/*
 * Lazily created singleton front door to the offline engine. Both entry points are synchronized on
 * the instance, return early when OfflineConfig.enabled is false, and build the MiniOfflineCore
 * only on first use, so the store load and trim happen just once, under the lock.
 */
package app.offline;

import location.LocationResult;
import scan.CellScan;

public class MiniOfflineManager {

    public static volatile MiniOfflineManager instance;

    public MiniOfflineCore core;

    public MiniOfflineManager() {
    }

    public static MiniOfflineManager getInstance() {
        if (instance == null) {
            synchronized (MiniOfflineManager.class) {
                if (instance == null) {
                    instance = new MiniOfflineManager();
                }
            }
        }
        return instance;
    }

    /**
     * While disabled, no core is built and null is returned, so the store is never loaded.
     */
    public synchronized LocationResult query(CellScan cellScan, int printLevel) {
        if (!OfflineConfig.enabled) {
            return null;
        }

        if (core == null) {
            initCore();
        }

        return core.queryOffline(cellScan, printLevel);
    }

    public synchronized void record(CellScan cellScan, LocationResult result) {
        if (!OfflineConfig.enabled) {
            return;
        }

        if (core == null) {
            initCore();
        }

        core.record(cellScan, result);
    }

    public final void initCore() {
        core = new MiniOfflineCore();
    }
}
