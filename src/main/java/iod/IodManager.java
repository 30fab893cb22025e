/*
 * Holds one process-wide instance that owns the active IodListener and forwards location, reset,
 * indoor-mode and stop calls to it. start with indoorInit true stops the previous listener, reads
 * the "inout" config, picks IodDiscerner when "iod" is true and GnssIodDiscerner otherwise, and
 * then calls its init. Until start has run, every forwarding method does nothing.
 */
package iod;

import com.amap.location.support.bean.location.AmapLocation;

import org.json.JSONObject;

import config.ConfigManager;
import U4.RequestOptions;

public class IodManager {
    public static Object lock = new Object();
    public static volatile IodManager instance = null;
    public IodListener listener;

    public interface IodListener {
        void init(RequestOptions requestOptions);

        void onLocation(AmapLocation amapLocation);

        void onLocationUpdate(AmapLocation amapLocation);

        void reset();

        void setIndoorMode(boolean indoor);

        void stop();

        void updateGpsLocation(AmapLocation amapLocation, boolean needUnregister);
    }

    /**
     * Double-checked locking; the volatile field ensures that other threads see a fully
     * constructed instance.
     */
    public static IodManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new IodManager();
                }
            }
        }
        return instance;
    }

    /**
     * With indoorInit false nothing happens, and the old listener keeps running. Missing config
     * keys default to interval 2000, rgm and filter_ins on, and an empty osd scene.
     */
    public void start(RequestOptions callback, boolean indoorInit) {
        if (indoorInit) {
            stop();
            JSONObject cfg = ConfigManager.getInstance().getJsonObject("inout", new JSONObject());
            boolean iodEnable = cfg.optBoolean("iod", false);
            int interval = cfg.optInt("interval", 2000);
            boolean rgm = cfg.optBoolean("rgm", true);
            boolean filterIns = cfg.optBoolean("filter_ins", true);
            String osdScene = cfg.optString("osd_scene", "");
            if (iodEnable) {
                this.listener = new IodDiscerner(interval, rgm, filterIns, osdScene);
            } else {
                this.listener = new GnssIodDiscerner(interval, rgm, filterIns, osdScene);
            }
            this.listener.init(callback);
        }
    }

    /**
     * Each forwarder reads the field once into a local, so the null check and the call use the
     * same listener.
     */
    public void onLocation(AmapLocation location) {
        IodListener iodListener = this.listener;
        if (iodListener != null) {
            iodListener.onLocation(location);
        }
    }

    public void setIndoorMode(boolean indoor) {
        IodListener iodListener = this.listener;
        if (iodListener != null) {
            iodListener.setIndoorMode(indoor);
        }
    }

    public void reset() {
        IodListener iodListener = this.listener;
        if (iodListener != null) {
            iodListener.reset();
        }
    }

    /**
     * Always passes needUnregister true, so the discerner's own location listener is dropped once
     * an external result arrives.
     */
    public void updateGpsLocation(AmapLocation location) {
        IodListener iodListener = this.listener;
        if (iodListener != null) {
            iodListener.updateGpsLocation(location, true);
        }
    }

    public void stop() {
        IodListener iodListener = this.listener;
        if (iodListener != null) {
            iodListener.stop();
        }
    }

    public void notifyLocation(AmapLocation location) {
        IodListener iodListener = this.listener;
        if (iodListener != null) {
            iodListener.onLocationUpdate(location);
        }
    }
}
