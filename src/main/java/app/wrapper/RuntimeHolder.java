/*
 * Creates and starts a single ConfigService; once it exists, later init calls do nothing, whatever
 * their arguments.
 */
package app.wrapper;

import config.ConfigService;
import U4.RequestOptions;

public abstract class RuntimeHolder {
    public static volatile ConfigService configService;

    public static synchronized void init(boolean debug, RequestOptions options) {
        if (configService == null) {
            configService = new ConfigService(debug, options);
            configService.start();
        }
    }
}
