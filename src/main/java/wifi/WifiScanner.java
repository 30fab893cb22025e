/*
 * start posts the scanner itself to a handler. Each run asks WifiManager for a scan and reposts
 * itself after scanInterval, which forms a loop that stop breaks. pause only skips the scan
 * request, and the loop keeps ticking.
 */
package wifi;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;

import api.ApiConfig;
import locate.LocateContext;
import locate.LocateSettings;
import log.GnssLog;

/**
 * The offline locator's scan driver: while started and not paused it asks for a Wi-Fi scan every
 * settings.scanInterval ms, on the library's worker thread.
 */
public class WifiScanner implements Runnable {
    public LocateContext context;
    public LocateSettings settings;
    public Handler handler;
    public boolean started;
    public boolean paused;

    public WifiScanner(LocateContext context, LocateSettings settings) {
        this.context = context;
        this.settings = settings;
    }

    public synchronized void start() {
        if (!started) {
            started = true;
            handler = ApiConfig.getRequestOptions().getHandler();
            handler.post(this);
        }
    }

    public synchronized void stop() {
        started = false;
        if (handler != null) {
            // Drops a pending run; a run that fires later anyway sees started false and returns
            // without reposting.
            handler.removeCallbacks(this);
        }
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
    }

    @Override
    public synchronized void run() {
        if (!started) {
            return;
        }
        // Paused ticks still reschedule, so resume takes effect at the next tick.
        if (!paused) {
            try {
                WifiManager wifi = (WifiManager) ApiConfig.getContext().getSystemService(Context.WIFI_SERVICE);
                wifi.startScan();
            } catch (Exception e) {
                // A failed scan request is logged and the loop keeps going.
                GnssLog.logException(e);
            }
        }
        handler.postDelayed(this, settings.scanInterval);
    }
}
