package app.wrapper;

import config.ConfigService;
import U4.RequestOptions;

public abstract class RuntimeHolder {
    public static volatile ConfigService engine;

    public static synchronized void init(boolean debug, RequestOptions options) {
        // Only the first call's arguments take effect; later calls do nothing.
        if (engine == null) {
            engine = new ConfigService(debug, options);
            engine.start();
        }
    }
}
